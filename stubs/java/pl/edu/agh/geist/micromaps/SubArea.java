package pl.edu.agh.geist.micromaps;

import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.LinearRing;
import com.vividsolutions.jts.geom.Polygon;

/**
 * Stand-in for the maker's micromaps library, which is not served: a JTS polygon with a label.
 */
public class SubArea extends Polygon {
	private String label;

	public SubArea(String label, LinearRing shell, GeometryFactory factory) {
		super(shell, null, factory);
		this.label = label;
	}

	public String getLabel() {
		return label;
	}
}
