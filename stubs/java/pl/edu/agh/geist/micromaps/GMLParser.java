package pl.edu.agh.geist.micromaps;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.LinearRing;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Stand-in for the maker's micromaps library, which is not served. It reads this project's map
 * file: a micromap element holding area elements, each with a floor element and labelled subarea
 * elements, whose text is a closed ring of "x,y x,y ..." map coordinates.
 */
public class GMLParser {
	public static MicroMap parseMircoMap(String path) throws ParserConfigurationException, SAXException, IOException {
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(path)).getDocumentElement();
		GeometryFactory factory = new GeometryFactory();
		MicroMap map = new MicroMap();
		NodeList areas = root.getElementsByTagName("area");
		for(int i=0; i<areas.getLength(); i++){
			Element areaElement = (Element) areas.item(i);
			Element floor = (Element) areaElement.getElementsByTagName("floor").item(0);
			Area area = new Area(factory.createPolygon(readRing(floor, factory)));
			NodeList subAreas = areaElement.getElementsByTagName("subarea");
			for(int j=0; j<subAreas.getLength(); j++){
				Element subArea = (Element) subAreas.item(j);
				area.getSubAreas().add(new SubArea(subArea.getAttribute("label"), readRing(subArea, factory), factory));
			}
			map.getAreas().add(area);
		}
		return map;
	}

	private static LinearRing readRing(Element element, GeometryFactory factory) {
		String[] points = element.getTextContent().trim().split("\\s+");
		Coordinate[] coordinates = new Coordinate[points.length];
		for(int i=0; i<points.length; i++){
			String[] xy = points[i].split(",");
			coordinates[i] = new Coordinate(Double.parseDouble(xy[0]), Double.parseDouble(xy[1]));
		}
		return factory.createLinearRing(coordinates);
	}
}
