package pl.edu.agh.geist.microvisual;

import com.vividsolutions.jts.awt.ShapeWriter;
import com.vividsolutions.jts.geom.Envelope;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.util.LinkedList;

import javax.swing.JPanel;

import pl.edu.agh.geist.micromaps.Area;
import pl.edu.agh.geist.micromaps.SubArea;
import pl.edu.agh.geist.micromaps.User;

/**
 * Stand-in for the maker's microvisual library, which is not served: a panel that draws an area's
 * floor and the outline of each sub-area, scaled so that the whole floor fits.
 */
public class AreaVisualiser extends JPanel {
	private static final int MARGIN = 10;
	private Area area;

	public AreaVisualiser(Area area, LinkedList<User> users) {
		this.area = area;
	}

	public Area getArea() {
		return area;
	}

	/**
	 * Maps map coordinates onto the panel, keeping the floor's proportions.
	 */
	public AffineTransform getAffineTransform() {
		Envelope floor = area.getAccessibleFloor().getEnvelopeInternal();
		double scale = Math.min((getWidth() - 2 * MARGIN) / floor.getWidth(), (getHeight() - 2 * MARGIN) / floor.getHeight());
		AffineTransform at = AffineTransform.getTranslateInstance(MARGIN, MARGIN);
		at.scale(scale, scale);
		at.translate(-floor.getMinX(), -floor.getMinY());
		return at;
	}

	@Override
	public void paint(Graphics g) {
		super.paint(g);
		Graphics2D g2d = (Graphics2D) g;
		AffineTransform at = getAffineTransform();
		ShapeWriter sw = new ShapeWriter();
		g2d.setColor(Color.LIGHT_GRAY);
		g2d.fill(at.createTransformedShape(sw.toShape(area.getAccessibleFloor())));
		g2d.setColor(Color.BLACK);
		for(SubArea sa : area.getSubAreas()){
			g2d.draw(at.createTransformedShape(sw.toShape(sa)));
		}
	}
}
