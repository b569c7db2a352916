package mime;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import mime.gui.WorkDock;

import org.junit.BeforeClass;
import org.junit.Test;

import com.trolltech.qt.core.QByteArray;
import com.trolltech.qt.core.QMimeData;
import com.trolltech.qt.core.QPointF;
import com.trolltech.qt.core.QEvent;
import com.trolltech.qt.gui.QGraphicsSceneDragDropEvent;

public class WorksheetEditJobsTest extends JobTestBase {
	@BeforeClass
	public static void setUp() throws Exception {
		start();
	}

	private static int id(String name) {
		return sheet().getDb().getItemByDatabaseId(name).getId();
	}

	private static QMimeData items(String... names) {
		QMimeData m = new QMimeData();
		m.setData("action", new QByteArray("insert"));
		m.setData("data", new QByteArray("item"));
		if (names.length == 1) {
			m.setData("singleton", new QByteArray("true"));
			m.setData("id", new QByteArray(String.valueOf(id(names[0]))));
		} else {
			m.setData("singleton", new QByteArray("false"));
			m.setData("size", new QByteArray(String.valueOf(names.length)));
			for (int i = 0; i < names.length; i++)
				m.setData("id" + (i + 1), new QByteArray(String.valueOf(id(names[i]))));
		}
		return m;
	}

	private static void dropOnSheet(QMimeData m, double y) {
		QGraphicsSceneDragDropEvent e = new QGraphicsSceneDragDropEvent(QEvent.Type.GraphicsSceneDrop);
		e.setMimeData(m);
		e.setPos(new QPointF(100, y));
		((WorkDock) field(sheet(), "workDock")).dropEvent(e);
		pump();
	}

	@Test
	public void dropItemsOnSheet() throws Exception {
		loadTransactions("jobs/transactions.txt");
		dropOnSheet(items("a"), 1000);
		System.out.println(rules());
		dropOnSheet(items("b"), 1000);
		System.out.println(rules());
		trigger("Worksheet", "Undo");
		System.out.println(rules());
		trigger("Worksheet", "Redo");
		System.out.println(rules());
	}
}
