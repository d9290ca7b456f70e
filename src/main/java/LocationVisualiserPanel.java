/*
 * Draws an area map on top of the AreaVisualiser drawing and overlays fusion steps on it. paint
 * writes each sub-area's label, then draws either every step from the provider or only the
 * selected current step. A step is drawn as two translucent Gaussian regions from Mediator, two
 * weighted mean circles and a line between them. Everything goes through the panel's affine
 * transform. The static helpers use the provider's MAP_* constants to convert between fusion and
 * map coordinates.
 */
import com.vividsolutions.jts.awt.ShapeWriter;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.Polygon;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.util.LinkedList;

import pl.edu.agh.geist.micromaps.Area;
import pl.edu.agh.geist.micromaps.SubArea;
import pl.edu.agh.geist.micromaps.User;
import pl.edu.agh.geist.microvisual.AreaVisualiser;

public class LocationVisualiserPanel extends AreaVisualiser{
	private FusionDataProvider fd;

	/**
	 * When painAll is false, only this step is drawn, and nothing is drawn while it is null.
	 */
	private FusionStepData currentStep=null;
	private boolean painAll=false;
	/**
	 * Alpha values out of 255; the Gaussian regions are slightly more transparent than the mean
	 * circles, so overlapping shapes stay visible.
	 */
	public final static int MEAN_OPACITY=90;
	public final static int GAUSSIAN_OPACITY=80;
	public final static Color MEAN_1_COLOR=Color.BLUE;
	public final static Color MEAN_2_COLOR=Color.GREEN;

	public LocationVisualiserPanel(Area area,LinkedList<User> users,FusionDataProvider fd) {
		super(area,users);
		this.fd=fd;
	}

	/**
	 * Labels and steps are drawn after super.paint, so they appear on top of the base map.
	 */
	@Override
	public void paint(Graphics g){

		super.paint(g);
		for(SubArea sa:this.getArea().getSubAreas()){
			paintLabel(g, sa);
		}
		if(painAll){
		for(FusionStepData d:this.fd.getFusionSteps()){
			paintPair(g, d);
		}} else {
			if(currentStep!=null)
				paintPair(g, currentStep);
		}
	}
	/**
	 * The centroid is cut to whole units before the transform is applied, and the text is shifted
	 * 10 left and 5 down, roughly centring short labels.
	 */
	public void paintLabel(Graphics g,SubArea sa){
		Point centroid = new Point((int) sa.getCentroid().getX(),(int)sa.getCentroid().getY());
		AffineTransform at = getAffineTransform();
		Point ptDst = new Point();
		at.transform(centroid, ptDst);
		g.drawString(sa.getLabel(),ptDst.x-10,ptDst.y+5);
		
	}
	public void paintPair(Graphics g, FusionStepData d){
		 
		AffineTransform at = getAffineTransform();

		
	    Graphics2D g2d = (Graphics2D) g;
		
	    // When this is null, the regions are skipped but the means are still drawn. Index 0 is
	    // drawn in the first mean's colour and index 1 in the second's.
	    Polygon[] gaussianAreas=Mediator.getUserAreas(this.getArea(),d);
		
	    if(gaussianAreas!=null){
	    ShapeWriter sw = new ShapeWriter();

		    // The polygons are converted to AWT shapes, then passed through the same transform as
		    // the base map so that they line up with it.
		    Shape shapeG1 = at.createTransformedShape(sw.toShape(gaussianAreas[0]));
		    Color blueGaussian=new Color(MEAN_1_COLOR.getRed(), MEAN_1_COLOR.getGreen(), MEAN_1_COLOR.getBlue(),GAUSSIAN_OPACITY );
		    g2d.setPaint(blueGaussian);
		    g2d.fill(shapeG1);
		    g2d.draw(shapeG1);
		    
		    Shape shapeG2 = at.createTransformedShape(sw.toShape(gaussianAreas[1]));
		    Color greenGaussian=new Color(MEAN_2_COLOR.getRed(), MEAN_2_COLOR.getGreen(), MEAN_2_COLOR.getBlue(),GAUSSIAN_OPACITY );
		    g2d.setPaint(greenGaussian);
		    g2d.fill(shapeG2);
		    g2d.draw(shapeG2);
	    }

		// both means as filled circles sized by their weights, joined by a line
		Point p = new Point((int)(FusionDataProvider.MAP_XOFF+FusionDataProvider.MAP_SCALE*d.getMeanx1()),(int)(FusionDataProvider.MAP_YOFF+FusionDataProvider.MAP_SCALE*d.getMeany1()));
		// The size scales with the weight and the horizontal zoom: weight 0.5 at scaleX 2 gives 20
		// * 0.5 * 2 = 20 pixels wide.
		int diameter=(int)(20*d.getWeight1()*at.getScaleX());
		Point ptDst = new Point();
		at.transform(p, ptDst);
		Color blue=new Color(MEAN_1_COLOR.getRed(), MEAN_1_COLOR.getGreen(), MEAN_1_COLOR.getBlue(), MEAN_OPACITY);
		g.setColor(blue);
		g.fillOval(ptDst.x -diameter/2,ptDst.y -diameter/2,diameter,diameter);

		Point p2 = new Point((int)(FusionDataProvider.MAP_XOFF+FusionDataProvider.MAP_SCALE*d.getMeanx2()),(int)(FusionDataProvider.MAP_YOFF+FusionDataProvider.MAP_SCALE*d.getMeany2()));
		int diameter2=(int)(20*d.getWeight2()*at.getScaleX());
		Point ptDst2 = new Point();
		at.transform(p2, ptDst2);
		Color green=new Color(MEAN_2_COLOR.getRed(), MEAN_2_COLOR.getGreen(), MEAN_2_COLOR.getBlue(),MEAN_OPACITY );
		g.setColor(green);
		g.fillOval(ptDst2.x -diameter2/2,ptDst2.y -diameter2/2,diameter2,diameter2);

		
		g.setColor(Color.BLACK);
		// The line is drawn last, so it lies across both circles.
		g.drawLine((int)ptDst.getX(), (int)ptDst.getY(), (int)ptDst2.getX(), (int)ptDst2.getY());

		}
	
	

	/**
	 * Reverses the MAP_* mapping: map x 3 gives (3 - (-17)) / 10 = 2. The coordinates must form a
	 * closed ring, as JTS requires for a LinearRing.
	 */
	public static Geometry scaleGeometryToFusion(Geometry geo){
		Coordinate[] mapCoordinates=geo.getCoordinates();
		Coordinate[] fusionCoordinates=new Coordinate[mapCoordinates.length];
		for(int i=0;i<mapCoordinates.length;i++){
			fusionCoordinates[i]=new Coordinate((mapCoordinates[i].x-FusionDataProvider.MAP_XOFF)/FusionDataProvider.MAP_SCALE,(mapCoordinates[i].y-FusionDataProvider.MAP_YOFF)/FusionDataProvider.MAP_SCALE);
		}
		
		return new GeometryFactory().createLinearRing(fusionCoordinates);	
	}
	/**
	 * Maps fusion coordinates to map coordinates and returns the label of the first sub-area in
	 * list order that contains the point. For x = 2 and y = 1, the test point is (3, 18).
	 */
	public static String getLabelForLocation(Area area, int x, int y){
		LinkedList<SubArea> subareas=area.getSubAreas();
		for(SubArea sa:subareas){
			
			int sx=(int)(FusionDataProvider.MAP_XOFF+FusionDataProvider.MAP_SCALE*x);
			int sy=(int)(FusionDataProvider.MAP_YOFF+FusionDataProvider.MAP_SCALE*y);
			com.vividsolutions.jts.geom.Point p=new GeometryFactory().createPoint(new Coordinate(sx,sy));
			if(sa.contains(p)){return sa.getLabel();}
		}
		// no sub-area contains the location
		return "wall or outside (Exception!)";
		
		

	}
	public FusionStepData getCurrentStep() {
		return currentStep;
	}
	/**
	 * Only stores the step; it is shown on the next paint.
	 */
	public void setCurrentStep(FusionStepData currentStep) {
		this.currentStep = currentStep;
	}


}
