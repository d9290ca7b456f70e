/*
 * Checks the two conversions LocationVisualiserPanel makes between fusion coordinates and map
 * coordinates: naming the room under a fusion point, and scaling a map ring back into fusion
 * space.
 */
import static org.junit.Assert.assertEquals;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;

import org.junit.Test;

import pl.edu.agh.geist.micromaps.Area;
import pl.edu.agh.geist.micromaps.SubArea;

public class LocationVisualiserPanelTest {
	private static final GeometryFactory FACTORY = new GeometryFactory();

	private static Coordinate[] square(double x, double y, double size) {
		return new Coordinate[] {new Coordinate(x, y), new Coordinate(x + size, y), new Coordinate(x + size, y + size),
				new Coordinate(x, y + size), new Coordinate(x, y)};
	}

	@Test
	public void labelForLocationTakesTheFirstRoomHoldingTheTruncatedMean() {
		// The smaller room is added first, so a point inside both squares shows that sub-areas are
		// tried in list order.
		Area area = new Area(FACTORY.createPolygon(square(0, 0, 100)));
		area.getSubAreas().add(new SubArea("a", FACTORY.createLinearRing(square(0, 0, 25)), FACTORY));
		area.getSubAreas().add(new SubArea("b", FACTORY.createLinearRing(square(0, 0, 50)), FACTORY));
		// fusion (2, 1) is map (3, 18), inside both
		assertEquals("a", LocationVisualiserPanel.getLabelForLocation(area, 2, 1));
		// fusion (5, 1) is map (33, 18), inside b only
		assertEquals("b", LocationVisualiserPanel.getLabelForLocation(area, 5, 1));
		// Fusion (9, 9) lands at map (73, 98), which is on the floor but in neither ring, so the
		// fallback label comes back.
		assertEquals("wall or outside (Exception!)", LocationVisualiserPanel.getLabelForLocation(area, 9, 9));
	}

	@Test
	public void scaleGeometryToFusionInvertsTheMapMapping() {
		// Map x 3 and 13 become 2 and 3, and map y 18 and 28 become 1 and 2, so ten map units make
		// one fusion unit.
		Geometry ring = LocationVisualiserPanel.scaleGeometryToFusion(FACTORY.createLinearRing(square(3, 18, 10)));
		assertEquals("LINEARRING (2 1, 3 1, 3 2, 2 2, 2 1)", ring.toText());
	}
}
