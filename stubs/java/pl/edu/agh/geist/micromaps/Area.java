package pl.edu.agh.geist.micromaps;

import com.vividsolutions.jts.geom.Polygon;

import java.util.LinkedList;

/**
 * Stand-in for the maker's micromaps library, which is not served: an area is its accessible
 * floor and the labelled sub-areas on it, in map coordinates.
 */
public class Area {
	private Polygon accessibleFloor;
	private LinkedList<SubArea> subAreas = new LinkedList<SubArea>();

	public Area(Polygon accessibleFloor) {
		this.accessibleFloor = accessibleFloor;
	}

	public Polygon getAccessibleFloor() {
		return accessibleFloor;
	}

	public LinkedList<SubArea> getSubAreas() {
		return subAreas;
	}
}
