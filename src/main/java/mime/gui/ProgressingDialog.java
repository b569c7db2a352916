/*
 * Frameless, translucent busy dialog that plays an animated GIF spinner and closes when a small
 * square near its top-left corner is clicked.
 */
package mime.gui;

import com.trolltech.qt.core.QRect;
import com.trolltech.qt.core.QSize;
import com.trolltech.qt.core.Qt;
import com.trolltech.qt.gui.QColor;
import com.trolltech.qt.gui.QDialog;
import com.trolltech.qt.gui.QGridLayout;
import com.trolltech.qt.gui.QLabel;
import com.trolltech.qt.gui.QMouseEvent;
import com.trolltech.qt.gui.QMovie;
import com.trolltech.qt.gui.QPaintEvent;

/**
 * Progress loading dialog
 *
 */

public class ProgressingDialog extends QDialog {
		
    public ProgressingDialog() {
        super();
        this.setWindowFlags(Qt.WindowType.FramelessWindowHint);
        this.setAttribute(Qt.WidgetAttribute.WA_TranslucentBackground, true);
        this.setMinimumSize(new QSize(65, 50));
        
        // This relative path is resolved against the process working directory.
        QMovie movie = new QMovie("images/rotation.gif");
        movie.setBackgroundColor(QColor.transparent);
                
        QGridLayout layout = new QGridLayout();
        QLabel label = new QLabel();
        label.setMovie(movie);
        layout.addWidget(label);

        this.setLayout(layout);
        movie.start();
    }
    
    /**
     * Painting nothing here keeps the translucent background see-through, so only the label's
     * animation shows.
     */
    @Override
	protected void paintEvent(QPaintEvent event) {}
    
    @Override
	protected void mousePressEvent(QMouseEvent event) {
	    // Clicking inside this area closes the dialog
	    QRect closeRect = new QRect(
            19, 20, 17, 17);
	    if (closeRect.contains(event.pos())) {
        	// Calling reject after close sets the result to Rejected, so a caller blocked in
        	// exec() gets a cancel result.
        	this.close();
        	this.reject();
        }
	}
}
