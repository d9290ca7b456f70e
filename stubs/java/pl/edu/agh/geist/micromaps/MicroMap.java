package pl.edu.agh.geist.micromaps;

import java.util.LinkedList;

/**
 * Stand-in for the maker's micromaps library, which is not served: a map is its list of areas.
 */
public class MicroMap {
	private LinkedList<Area> areas = new LinkedList<Area>();

	public LinkedList<Area> getAreas() {
		return areas;
	}
}
