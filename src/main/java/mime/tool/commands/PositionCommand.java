package mime.tool.commands;

import com.trolltech.qt.core.QPointF;

import mime.gui.WorkWidgetView;

/**
 * Base for drops at a point of the worksheet; the point is copied, as the event that gave it is
 * reused by the toolkit.
 */
public abstract class PositionCommand extends WorkWidgetCommand {
	protected QPointF pos;

	protected PositionCommand(WorkWidgetView parent, QPointF pos) {
		super(parent);
		// Subclasses read the drop point from this copy, never from the caller's object.
		this.pos = new QPointF(pos.x(), pos.y());
	}
}
