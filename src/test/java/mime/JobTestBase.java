package mime;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import mime.gui.FileLoadDialog;
import mime.gui.MainWidget;
import mime.gui.Rule;
import mime.gui.WorkWidget;
import mime.gui.WorkWidgetView;

import com.trolltech.qt.core.QObject;
import com.trolltech.qt.gui.QAbstractButton;
import com.trolltech.qt.gui.QAction;
import com.trolltech.qt.gui.QApplication;
import com.trolltech.qt.gui.QComboBox;
import com.trolltech.qt.gui.QLineEdit;
import com.trolltech.qt.gui.QMenu;
import com.trolltech.qt.gui.QMenuBar;
import com.trolltech.qt.gui.ModalAnswers;
import com.trolltech.qt.gui.QTabWidget;
import com.trolltech.qt.gui.QWidget;

/**
 * Starts the program once per test class as mime.Main does (a fresh configuration written in a
 * temporary folder) and works it as a user would: menu actions, dialog answers queued through the
 * toolkit stand-in, events processed while worker threads run.
 */
public abstract class JobTestBase {
	protected static MainWidget main;
	/** A fresh folder for the files a job writes. */
	protected static File dir;

	protected static void start() throws Exception {
		// main is static, so the first start in the JVM serves every later test and class. Later
		// calls do nothing, and the first caller's configuration is the one used.
		if (main != null)
			return;
		dir = Files.createTempDirectory("jobs").toFile();
		main = Main.start(new String[] { new File(dir, "config.xml").getPath() });
		pump();
	}

	/** Processes the events the GUI thread has waiting. */
	protected static void pump() {
		QApplication.processEvents();
	}

	/** Processes events until the condition holds; fails after 60 seconds. */
	protected static void pumpUntil(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 60000;
		while (!condition.getAsBoolean()) {
			// The deadline is checked only between polls; a condition that itself blocks is never
			// cut off.
			assertTrue("timed out", System.currentTimeMillis() < end);
			QApplication.processEvents();
			Thread.sleep(5);
		}
		// One more pass after the condition holds, so events queued by its final change are
		// handled before the test reads state.
		QApplication.processEvents();
	}

	/** The absolute path of a test resource under src/test/resources. */
	protected static String resource(String name) throws Exception {
		return new File(JobTestBase.class.getResource("/" + name).toURI()).getPath();
	}

	/** Opens a menu of the menu bar (and sub-menus) and triggers the action at the end of the path. */
	protected static void trigger(String... path) {
		QWidget bar = find(main, QMenuBar.class);
		List<QAction> actions = bar.actions();
		for (int i = 0; i < path.length; i++) {
			QAction action = null;
			// There is no break, so when several actions share the text, the last one wins.
			for (QAction a : actions)
				if (a.text().equals(path[i]))
					action = a;
			assertTrue("no action " + path[i], action != null);
			if (i == path.length - 1) {
				// Only the last element of the path is triggered; every earlier element must carry
				// a sub-menu.
				action.trigger();
			} else {
				QMenu menu = action.menu();
				// Emitting aboutToShow lets a menu that builds its actions on demand fill them in
				// before actions() is read.
				menu.aboutToShow.emit();
				actions = menu.actions();
			}
		}
		pump();
	}

	/** Triggers the action of this text in a menu, after showing it. */
	protected static void trigger(QMenu menu, String text) {
		menu.aboutToShow.emit();
		for (QAction a : menu.actions())
			if (a.text().equals(text)) {
				a.trigger();
				pump();
				return;
			}
		throw new AssertionError("no action " + text);
	}

	/**
	 * Worksheet › Load dataset: the dialog gets the file, the file type (index in its combo) and
	 * whatever else the handler sets, then its Ok button is clicked.
	 */
	protected static void loadDataset(String file, int fileType, Consumer<FileLoadDialog> more) {
		// The answer is queued before the trigger because the dialog opens modally during it and
		// takes the next queued answer.
		ModalAnswers.queueDialog(d -> {
			FileLoadDialog dialog = (FileLoadDialog) d;
			((QLineEdit) field(dialog, "filenameLineEdit")).setText(file);
			((QComboBox) field(dialog, "databaseFileTypeComboBox")).setCurrentIndex(fileType);
			if (more != null)
				more.accept(dialog);
			((QAbstractButton) field(dialog, "okButton")).click();
		});
		trigger("Worksheet", "Load dataset");
	}

	/** Loads a plain transaction file as Worksheet › Load dataset does. */
	protected static void loadTransactions(String resourceName) throws Exception {
		loadDataset(resource(resourceName), 0, null);
	}

	/** The worksheet shown in the current tab. */
	protected static WorkWidgetView sheet() {
		return main.getCurrentWorksheet();
	}

	protected static WorkWidget workWidget() {
		return (WorkWidget) tabs().currentWidget();
	}

	protected static QTabWidget tabs() {
		// The worksheet tabs are told apart from other tab widgets by a WorkWidget on the first
		// page; an empty tab widget never matches.
		for (QTabWidget t : findAll(main, QTabWidget.class))
			if (t.count() > 0 && t.widget(0) instanceof WorkWidget)
				return t;
		throw new AssertionError("no worksheet tabs");
	}

	/** The rules on the current worksheet, as text, in screen order. */
	protected static List<String> rules() {
		List<String> list = new ArrayList<String>();
		for (Rule r : sheet().getRulesOnScreen())
			list.add(r.toString());
		return list;
	}

	/** Waits until the running miner or grouper of the current worksheet has handed its result. */
	protected static void waitForWorker() throws InterruptedException {
		final WorkWidgetView view = sheet();
		// The view is disabled while a worker runs and enabled again once it hands its result, so
		// enabled means finished.
		pumpUntil(() -> view.isEnabled());
	}

	/** A private field of the program's own object, as a user sees it on screen. */
	protected static Object field(Object owner, String name) {
		// Walks up the superclasses, because getDeclaredField sees only the fields of that exact
		// class.
		for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass())
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(owner);
			} catch (NoSuchFieldException e) {
				continue;
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		throw new AssertionError("no field " + name);
	}

	protected static <T> T find(QObject root, Class<T> kind) {
		List<T> all = findAll(root, kind);
		assertTrue("no " + kind.getSimpleName(), !all.isEmpty());
		return all.get(0);
	}

	protected static <T> List<T> findAll(QObject root, Class<T> kind) {
		List<T> found = new ArrayList<T>();
		for (QObject child : root.children()) {
			if (kind.isInstance(child))
				found.add(kind.cast(child));
			// Recurses into every child, so matches come depth-first in pre-order; find returns
			// the first of them.
			found.addAll(findAll(child, kind));
		}
		return found;
	}

	/**
	 * As start(), with the default configuration edited first (dir is set when edit runs; a test
	 * may make it beforehand).
	 */
	protected static void start(java.util.function.UnaryOperator<String> edit) throws Exception {
		if (main != null)
			return;
		// An existing dir is kept, so a test can create plugin folders in it before the
		// configuration points at them.
		if (dir == null)
			dir = Files.createTempDirectory("jobs").toFile();
		File config = new File(dir, "config.xml");
		mime.tool.configuration.Configuration.writeDefaultConfiguration(config.getPath());
		// The edit runs on the default configuration's text; a replacement that matches nothing
		// leaves the default in force.
		Files.write(config.toPath(), edit.apply(new String(Files.readAllBytes(config.toPath()))).getBytes());
		main = Main.start(new String[] { config.getPath() });
		pump();
	}

	/**
	 * Queues the answer to the next GenericDialog: its input widgets (by key) get the values
	 * (Integer, Double, a choice's text, Boolean or String), then Ok is clicked.
	 */
	protected static void answerGenericDialog(Object... keyValues) {
		ModalAnswers.queueDialog(d -> {
			java.util.Map<?, ?> widgets = (java.util.Map<?, ?>) field(d, "widgets");
			// keyValues alternates key and value; an odd length throws inside the dialog answer.
			for (int i = 0; i < keyValues.length; i += 2) {
				Object w = widgets.get(keyValues[i]), v = keyValues[i + 1];
				assertTrue("no input " + keyValues[i], w != null);
				if (w instanceof com.trolltech.qt.gui.QSpinBox)
					((com.trolltech.qt.gui.QSpinBox) w).setValue((Integer) v);
				else if (w instanceof com.trolltech.qt.gui.QDoubleSpinBox)
					((com.trolltech.qt.gui.QDoubleSpinBox) w).setValue(((Number) v).doubleValue());
				else if (w instanceof QComboBox) {
					// A value matching no item text leaves the current choice; if several items
					// match, the last one wins.
					for (int j = 0; j < ((QComboBox) w).count(); j++)
						if (((QComboBox) w).itemText(j).equals(v))
							((QComboBox) w).setCurrentIndex(j);
				} else if (w instanceof com.trolltech.qt.gui.QCheckBox)
					((com.trolltech.qt.gui.QCheckBox) w).setChecked((Boolean) v);
				else
					((QLineEdit) w).setText((String) v);
			}
			((QAbstractButton) field(d, "okButton")).click();
		});
	}

	/** What the message boxes shown while the job runs said (the stand-in prints them to stderr). */
	protected static String messages(Runnable job) {
		java.io.PrintStream err = System.err;
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		// stderr is swapped only while the job runs and restored in finally, even if the job
		// throws.
		System.setErr(new java.io.PrintStream(out, true));
		try {
			job.run();
		} finally {
			System.setErr(err);
		}
		return out.toString();
	}

	/** Mime data with these keys and values. */
	protected static com.trolltech.qt.core.QMimeData mimeData(String... keysAndValues) {
		com.trolltech.qt.core.QMimeData m = new com.trolltech.qt.core.QMimeData();
		for (int i = 0; i < keysAndValues.length; i += 2)
			m.setData(keysAndValues[i], new com.trolltech.qt.core.QByteArray(keysAndValues[i + 1]));
		return m;
	}

	/** The mime data of a drag from the source view: one item, or the selected items, by name. */
	protected static com.trolltech.qt.core.QMimeData itemDrag(String... names) {
		// singleton is "true" only for exactly one name; size is the number of names.
		com.trolltech.qt.core.QMimeData m = mimeData("action", "insert", "data", "item", "singleton",
				String.valueOf(names.length == 1), "size", String.valueOf(names.length));
		for (int i = 0; i < names.length; i++)
			m.setData("id" + (i + 1), new com.trolltech.qt.core.QByteArray(
					String.valueOf(sheet().getDb().getItemByDatabaseId(names[i]).getId())));
		// "id" repeats the first item's id next to id1..idN.
		m.setData("id", m.data("id1"));
		return m;
	}

	/** Drops on a scene item at pos, in the item's coordinates. */
	protected static void drop(com.trolltech.qt.gui.QGraphicsItem target, com.trolltech.qt.core.QMimeData m,
			com.trolltech.qt.core.QPointF pos) {
		com.trolltech.qt.gui.QGraphicsSceneDragDropEvent e = new com.trolltech.qt.gui.QGraphicsSceneDragDropEvent(
				com.trolltech.qt.core.QEvent.Type.GraphicsSceneDrop);
		e.setMimeData(m);
		e.setPos(pos);
		target.dropEvent(e);
		pump();
	}

	/** Drops on the current worksheet at this scene position. */
	protected static void dropOnSheet(com.trolltech.qt.core.QMimeData m, com.trolltech.qt.core.QPointF pos) {
		drop((com.trolltech.qt.gui.QGraphicsItem) field(sheet(), "workDock"), m, pos);
	}

	/** A mouse press, and with release its release, at pos in the item's coordinates. */
	protected static void press(com.trolltech.qt.gui.QGraphicsItem target, com.trolltech.qt.core.Qt.MouseButton button,
			com.trolltech.qt.core.QPointF pos, boolean release) {
		com.trolltech.qt.gui.QGraphicsSceneMouseEvent e = new com.trolltech.qt.gui.QGraphicsSceneMouseEvent(
				com.trolltech.qt.core.QEvent.Type.GraphicsSceneMousePress);
		e.setButton(button);
		e.setPos(pos);
		// The scene position is the item's scene position plus pos; for an item at (10, 0), a pos
		// of (5, 5) gives (15, 5).
		e.setScenePos(target.scenePos().add(pos));
		target.mousePressEvent(e);
		if (release)
			target.mouseReleaseEvent(e);
		pump();
	}

	/** The rule in this row of the current worksheet. */
	protected static Rule rule(int row) {
		return sheet().getRulesOnScreen().get(row);
	}

	protected static void undoByMenu() {
		trigger("Worksheet", "Undo");
	}

	protected static void redoByMenu() {
		trigger("Worksheet", "Redo");
	}

	/** The rules on the current worksheet are these, in this order. */
	protected static void assertRules(String... expected) {
		org.junit.Assert.assertEquals(java.util.Arrays.asList(expected), rules());
	}
}
