/*
 * Estimates which rooms of a parsed floor map a tracked user may be in, using one two-component
 * fusion step that supplies two means, their weights and normalised densities, and then simulates
 * a question-based mediation over those rooms. main parses "--option=value" arguments into
 * Configuration, reads the map and one fusion entry, consults a Prolog semantic map, and calls
 * getPossibleRooms and then simulateMediatingPossition. It prints each candidate room's boundary
 * with its probability. Candidates come from one dominant component, or from sub-areas crossed by
 * the segment joining the means or by the convex hulls of high-density sample points.
 * DENSITY_TRESHOLD and WEIGHT_THRESHOLD are mutable statics that main overwrites before any
 * estimate is made.
 */
import com.vividsolutions.jts.algorithm.ConvexHull;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.LineSegment;
import com.vividsolutions.jts.geom.LinearRing;
import com.vividsolutions.jts.geom.Polygon;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Random;

import javax.xml.parsers.ParserConfigurationException;

import org.jpl7.Atom;
import org.jpl7.Query;
import org.jpl7.Term;
import org.jpl7.Variable;

import org.xml.sax.SAXException;

import pl.edu.agh.geist.micromaps.Area;
import pl.edu.agh.geist.micromaps.GMLParser;
import pl.edu.agh.geist.micromaps.MicroMap;
import pl.edu.agh.geist.micromaps.SubArea;

public class Mediator {
	/**
	 * Prolog consult goal for the semantic map; the room facts it loads are what getInfoAboutRoom
	 * queries.
	 */
	Query semanticMap;
	public static final String IMAGE_PATH = "./assets/semmaps/img/dt.png";
	public static final String MED_IMG_SCRIPT_PATH = "./assets/pronto/run_mediation.sh";
	public static final String MED_SIM_SCRIPT_PATH = "./assets/pronto/simulate_mediation.sh";
	public static final String MED_SIM_RESULT_PATH = "./assets/pronto/dot/path.med";
	/**
	 * Grid spacing in map units used by getUserAreas; halving it roughly quadruples the number of
	 * density evaluations.
	 */
	public static final double SAMPLING_STEP = 1;
	
	/**
	 * Static and shared by every caller; main replaces it with the configured value before
	 * getPossibleRooms runs.
	 */
	public static double DENSITY_TRESHOLD = 0.9;
	/**
	 * When run through main this is replaced by the configured value, whose default is 0.6 rather
	 * than 0.7.
	 */
	public static double WEIGHT_THRESHOLD = 0.7;

	public Mediator(String semMapPath){
		semanticMap = new Query("consult", new Term[] {new Atom(semMapPath)});
		// hasSolution is what actually runs the consult goal; a failure is only logged and the
		// constructor still returns.
		System.err.println("Consulting map file "+(semanticMap.hasSolution() ? "succeeded" : "failed"));
	}

	/**
	 * Runs the image script with the rooms as a Prolog list and blocks until it exits. Fewer than
	 * two rooms gives null, and otherwise the fixed image path is returned whether or not the
	 * script succeeded.
	 */
	public String generateQuestionTreeIMG(LinkedList<String> rooms) {
		if(rooms.size()<2){ return null; }
		String parameter = prepareListOfRooms(rooms);
		try {
			ProcessBuilder pb = new ProcessBuilder(MED_IMG_SCRIPT_PATH, parameter);
			Process p = pb.start();
			p.waitFor();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		return IMAGE_PATH;
	}

	public String getInfoAboutRoom(String label) {
		Query roomSearch = new Query("room", new Term[] {new Atom(label), new Variable("Info")});
		// allSolutions gathers every binding into the array first, so closing the query before
		// reading them is fine.
		Map<String, Term>[] solutions = roomSearch.allSolutions();
		roomSearch.close();

		// The loop returns on its first pass, so only the first solution's Info binding is used;
		// with no solutions the result is "unknown".
		for(int i=0; i<solutions.length; i++){ 
			return solutions[i].get("Info").toString(); 
		}

		return "unknown";
	}

	/**
	 * Samples a grid over the floor's envelope and keeps points where each Gaussian's normalised
	 * density exceeds DENSITY_TRESHOLD. It returns the convex hull of each point set as {mean1
	 * polygon, mean2 polygon}, or null when a hull cannot form a ring.
	 */
	public static Polygon[] getUserAreas(Area area, FusionStepData currentStep){
		Polygon accessibleFloor = area.getAccessibleFloor();
		Geometry floorBoundingBox = accessibleFloor.getEnvelope();
		LinkedList<Coordinate> densityPointsM1 = new LinkedList<>();
		LinkedList<Coordinate> densityPointsM2 = new LinkedList<>();

		// Getting bounding box of the accessible area's floor
		Coordinate[] boundingCoords = floorBoundingBox.getCoordinates();
		double minx = Double.MAX_VALUE;
		double miny = Double.MAX_VALUE;
		double maxx = -Double.MAX_VALUE;
		double maxy = -Double.MAX_VALUE;
		// Scans the envelope's corners for the extent; starting from ±MAX_VALUE means any
		// coordinate replaces the initial bounds.
		for(int i=0; i<boundingCoords.length; i++){
			if(boundingCoords[i].x < minx) minx = boundingCoords[i].x;
			if(boundingCoords[i].y < miny) miny = boundingCoords[i].y;
			if(boundingCoords[i].x > maxx) maxx = boundingCoords[i].x;
			if(boundingCoords[i].y > maxy) maxy = boundingCoords[i].y;
		}

		// Sampling the bounding box and selecting the points that meet the treshold
		for(double x=minx; x<maxx; x+=SAMPLING_STEP){
			for(double y=miny; y<maxy; y+=SAMPLING_STEP){
				// Translate coordinates
				double dm1 = currentStep.getNormalisedDensityMean1((x-FusionDataProvider.MAP_XOFF)/FusionDataProvider.MAP_SCALE, (y-FusionDataProvider.MAP_YOFF)/FusionDataProvider.MAP_SCALE);
				double dm2 = currentStep.getNormalisedDensityMean2((x-FusionDataProvider.MAP_XOFF)/FusionDataProvider.MAP_SCALE, (y-FusionDataProvider.MAP_YOFF)/FusionDataProvider.MAP_SCALE);

				// A strict comparison, so a density exactly at the threshold is not kept.
				if(dm1>DENSITY_TRESHOLD)
					densityPointsM1.add(new Coordinate(x,y));
				if(dm2>DENSITY_TRESHOLD)
					densityPointsM2.add(new Coordinate(x,y));
			}
		}
		Coordinate[] coordsM1 = new Coordinate[densityPointsM1.size()];
		Coordinate[] coordsM2 = new Coordinate[densityPointsM2.size()];
		densityPointsM1.toArray(coordsM1);
		densityPointsM2.toArray(coordsM2);
		ConvexHull chm1 = new ConvexHull(coordsM1, new GeometryFactory());
		ConvexHull chm2 = new ConvexHull(coordsM2, new GeometryFactory());
		try{
			// A hull that collapses to a point or a line gives coordinates that are not a closed
			// ring of at least four points, so createLinearRing throws and control goes to the
			// catch below.
			LinearRing lrM1 = new GeometryFactory().createLinearRing(chm1.getConvexHull().getCoordinates());
			LinearRing lrM2 = new GeometryFactory().createLinearRing(chm2.getConvexHull().getCoordinates());
			
			Polygon areaM1 = new GeometryFactory().createPolygon(lrM1);
			Polygon areaM2 = new GeometryFactory().createPolygon(lrM2);
			
			System.err.println("Returning mean1 estimate: "+areaM1);
			System.err.println("Returning mean2 estimate: "+areaM2);
			return new Polygon[] {areaM1, areaM2};
		}
		catch(IllegalArgumentException e){
			System.err.println("Treating Gaussian estimates as peaks.");
			// Null means at least one mean has no area hull; densityBasedIntersect turns it into
			// an empty candidate list.
			return null;
		}
	}

	/**
	 * Component 1 is tested first, so if both weights reach WEIGHT_THRESHOLD, mean 1 wins. For
	 * example, weight1 0.75 with threshold 0.7 returns just the label at ((int)meanx1,
	 * (int)meany1), with the casts truncating toward zero. Otherwise the strategy picks the
	 * intersection method.
	 */
	public static LinkedList<String> getPossibleRooms(Area area, FusionStepData currentStep, 
			MediationStrategy strategy){

		if(currentStep.getWeight1()>=WEIGHT_THRESHOLD){
			String winningLabel = LocationVisualiserPanel.getLabelForLocation(area, (int)currentStep.getMeanx1(), (int)currentStep.getMeany1());
			LinkedList<String> oneElementList = new LinkedList<>();
			oneElementList.add(winningLabel);
			return oneElementList;
		}
		if(currentStep.getWeight2()>=WEIGHT_THRESHOLD){
			String winningLabel = LocationVisualiserPanel.getLabelForLocation(area, (int)currentStep.getMeanx2(), (int)currentStep.getMeany2());
			LinkedList<String> oneElementList = new LinkedList<>();
			oneElementList.add(winningLabel);
			return oneElementList;
		}
		
		switch(strategy){
		case CENTROID_BASED:
			return centroidBasedIntersect(area, currentStep);
		case GAUSSIAN_HULLS:
			return densityBasedIntersect(area, currentStep);
		}
		
		return new LinkedList<>();
	}

	/**
	 * Builds a Prolog list of double-quoted labels. For example, rooms a and b give ["a","b"], and
	 * an empty list gives [].
	 */
	private String prepareListOfRooms(LinkedList<String> rooms) {
		String parameter = "[";
		for(Iterator<String> it = rooms.iterator();it.hasNext();){
			parameter += "\"" + it.next() + "\"";
			if(it.hasNext()) parameter += ",";
		}
		parameter += "]";
		return parameter;
	}
	

	/**
	 * A sub-area is a candidate if it intersects either hull. Labels are added in getSubAreas
	 * order, once per sub-area.
	 */
	private static LinkedList<String> densityBasedIntersect(Area area, FusionStepData fsd){
		LinkedList<String> possibleRooms = new LinkedList<>();
		Polygon[] areas = getUserAreas(area, fsd);

		// No clear peaks, calculate nothing
		if(areas==null) return possibleRooms;
		
		LinkedList<SubArea> subareas = area.getSubAreas();
		for(SubArea sa : subareas){
			if(sa.intersects(areas[0]) || sa.intersects(areas[1]))
				possibleRooms.add(sa.getLabel());
		}
		
		return possibleRooms;
	}

	/**
	 * Takes the segment from mean 1 to mean 2, converted from fusion to map coordinates (scale,
	 * then add offset), and returns every sub-area it touches. Equal means give a zero-length
	 * segment, which then behaves as a single point.
	 */
	private static LinkedList<String> centroidBasedIntersect(Area area, FusionStepData fsd) {
		LinkedList<String> possibleRooms = new LinkedList<>();
		LinkedList<SubArea> subareas = area.getSubAreas();
		// Segment joining both means, translated to map coordinates
		LineSegment ls = new LineSegment(fsd.getMeanx1()*FusionDataProvider.MAP_SCALE + FusionDataProvider.MAP_XOFF, 
				fsd.getMeany1()*FusionDataProvider.MAP_SCALE + FusionDataProvider.MAP_YOFF,
				fsd.getMeanx2()*FusionDataProvider.MAP_SCALE + FusionDataProvider.MAP_XOFF, 
				fsd.getMeany2()*FusionDataProvider.MAP_SCALE + FusionDataProvider.MAP_YOFF);
		for(SubArea sa : subareas){
			if(sa.intersects(ls.toGeometry(new GeometryFactory())))
				possibleRooms.add(sa.getLabel());
		}
		
		return possibleRooms;
	}

	/**
	 * Starts from a uniform distribution, for example 1/3 each for three rooms, which is also
	 * returned for zero or one room and on any script or I/O failure. Otherwise the simulation
	 * script gets the room list, the quoted ground label and "best" or "mistaken", and the result
	 * is one per-step distribution read from its output file.
	 */
	public HashMap<String,Double> simulateMediatingPossition(LinkedList<String> possibleRooms, 
			String groundLabel, MediationCorrectness correct, 
			MediationCompleteness complete){

		HashMap<String,Double> roomLabels = new HashMap<String, Double>();
		for(String room : possibleRooms){
			roomLabels.put(room, 1d/possibleRooms.size());
		}
		if(possibleRooms.size()<2) return roomLabels;
		
		String PrologRooms = prepareListOfRooms(possibleRooms);
		
		// Simulate mediation, get labels
		try {
			String correctness = "";
			if(correct==MediationCorrectness.ALWAYS_CORRECT) 
				correctness = "best"; 
			else 
				correctness = "mistaken";
			ProcessBuilder pb = new ProcessBuilder(MED_SIM_SCRIPT_PATH, PrologRooms,
					"\"" + groundLabel + "\"", correctness);
			Process p = pb.start();
			// Blocking here ensures the script has finished before its output file is read.
			p.waitFor();
			LinkedList<HashMap<String, Double>> medres = readMedPaths(MED_SIM_RESULT_PATH);
			// A full mediation returns the final step; with no steps read, it falls back to
			// uniform.
			if(complete==MediationCompleteness.ALWAYS_COMPLETE) 
				return medres.isEmpty() ? roomLabels : medres.getLast();
			else{
				if(medres.size()<2) return roomLabels;
				// nextInt(size-1) yields 0 to size-2, so an interrupted run never returns the
				// final step. For example, four steps pick index 0, 1 or 2.
				int randomAbandon = (new Random()).nextInt(medres.size()-1);
				return medres.get(randomAbandon);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		return roomLabels;
	}

	/**
	 * Each line is one step, formatted like [[a,0.25],[b,0.75]]. Splitting on "[[", "],[" and "]]"
	 * leaves a leading empty piece, which is skipped, then "a,0.25" and "b,0.75", each parsed as
	 * label and probability. Lines with no pairs are dropped, and a missing file yields an empty
	 * list.
	 */
	private LinkedList<HashMap<String, Double>> readMedPaths(String path) {
		LinkedList<HashMap<String, Double>> result = new LinkedList<>();
		try (BufferedReader br = new BufferedReader(new FileReader(path))) {
			String line = null;
			while((line=br.readLine())!=null){
				String[] probPairs = line.split("\\],\\[|\\[\\[|\\]\\]");
				HashMap<String,Double> stepProbs = new HashMap<>();
				for(String pair : probPairs){
					if(pair.isEmpty()) continue;
					String[] singlePathStep = pair.split(",");
					stepProbs.put(singlePathStep[0], Double.parseDouble(singlePathStep[1]));
				}
				if(!stepProbs.isEmpty()) result.add(stepProbs);
			}			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
        } 	

		return result;
	}

	/**
	 * Any failure, including bad options, is only reported on stderr or as a stack trace, and main
	 * returns normally.
	 */
	public static void main(String[] argv){
		try {
			Configuration conf = new Configuration(argv);
			MicroMap parsedMap = GMLParser.parseMircoMap(conf.getGmlMapPath());
			String groundLabel = conf.getGroundLabel();
			FusionStepData data = FusionDataProvider.readFromLine(conf.getEntry());
			// The semantic map path is fixed and cannot be set from the command line.
			Mediator m = new Mediator("./assets/semmaps/3rd-floor-semmap-compiled.pl");
			// Set after parsing but before getPossibleRooms, which reads both statics.
			DENSITY_TRESHOLD = conf.getDensityThreshold();
			WEIGHT_THRESHOLD = conf.getWeightThreshold();
			
			// Estimate user location, get possible rooms
			LinkedList<String> possibleRooms = getPossibleRooms(parsedMap.getAreas().getFirst(), 
					data,
					conf.getMediationMode());
			// Simulate mediation, get resulting probability
			HashMap<String,Double> result = m.simulateMediatingPossition(possibleRooms, groundLabel, 
					conf.getMediationCorrecness(), 
					conf.getMediationCompleteness());
			// Output final position probability
			LinkedList<SubArea> subareas = parsedMap.getAreas().getFirst().getSubAreas();
			// Prints in candidate order: the boundary's WKT, scaled to fusion coordinates, then a
			// comma and the probability. The inner loop stops at the first sub-area with a
			// matching label.
			for(String roomLabel : possibleRooms){
				for(SubArea sa : subareas){
					if(sa.getLabel().equals(roomLabel)){
						Geometry geo = LocationVisualiserPanel.scaleGeometryToFusion(sa.getBoundary());
						System.out.print(geo.toText()+",");
						System.out.println(result.get(roomLabel));
						break;
					}
				}
			}
			
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			System.err.println(e.getMessage());
		} catch (IOException e) {
			System.err.println(e.getMessage());
		} catch (Exception e) {
			System.err.println(e.getMessage());
		}
		
	}

	
	/**
	 * Reads each option from an argument of the form option=value, falling back to a built-in
	 * default where one exists.
	 */
	public static class Configuration{
		public static final String OPTION_MAP = "--gml-map";
		public static final String OPTION_GROUND = "--ground-label";
		public static final String OPTION_ENTRY = "--entry";
		public static final String OPTION_STRATEGY = "--mediation-mode";
		
		public static final String OPTION_CORRECTNESS = "--mediation-corectness";
		public static final String OPTION_COMPLETENESS = "--mediation-completeness";
		
		public static final String OPTION_DENSITY_TH = "--density-threshold";
		public static final String OPTION_WEIGHT_TH = "--weight-threshold";
		
		String gmlMapPath;
		String groundLabel;
		String entry;
		MediationStrategy mediationMode;
		MediationCorrectness mediationCorrecness;
		MediationCompleteness mediationCompleteness;
		double densityThreshold;
		double weightThreshold;
		
		public Configuration(String[] argv) throws Exception{
			gmlMapPath = getValueOf(OPTION_MAP, argv);
			groundLabel = getValueOf(OPTION_GROUND, argv);
			entry = getValueOf(OPTION_ENTRY, argv);
			// Map, ground label and entry have no defaults and throw outside this block. A failure in
			// here is thrown on as a fatal error, so the constructor fails too.
			try{
				// Called in order, so the first invalid or missing value stops parsing and the
				// later fields stay unset.
				setMediationMode(getValueOf(OPTION_STRATEGY, argv));
				setMediationCorrecness(getValueOf(OPTION_CORRECTNESS, argv));
				setMediationCompleteness(getValueOf(OPTION_COMPLETENESS, argv));
				setDensityThreshold(getValueOf(OPTION_DENSITY_TH, argv));
				setWeightThreshold(getValueOf(OPTION_WEIGHT_TH, argv));
			}
			catch(Exception e){
				throw new Exception("Fatal error. "+e.getMessage(), e);
			}
		}
		
		public String getGmlMapPath() {
			return gmlMapPath;
		}

		public void setGmlMapPath(String gmlMapPath) {
			this.gmlMapPath = gmlMapPath;
		}

		public String getGroundLabel() {
			return groundLabel;
		}

		public void setGroundLabel(String groundLabel) {
			this.groundLabel = groundLabel;
		}

		public String getEntry() {
			return entry;
		}

		public void setEntry(String entry) {
			this.entry = entry;
		}

		public MediationStrategy getMediationMode() {
			return mediationMode;
		}

		/**
		 * Matching is exact and case-sensitive: only "centroids" or "hulls" are accepted.
		 */
		public void setMediationMode(String mediationMode) throws Exception{
			if(mediationMode.equals("centroids")){
				this.mediationMode = MediationStrategy.CENTROID_BASED;
			}
			else if(mediationMode.equals("hulls")){
				this.mediationMode = MediationStrategy.GAUSSIAN_HULLS;
			}
			else{
				throw new Exception("Invalid value "+mediationMode+" for option "+OPTION_STRATEGY);
			}
		}

		public MediationCorrectness getMediationCorrecness() {
			return mediationCorrecness;
		}

		/**
		 * Only "correct" or "mistaken" are accepted; the correct choice later becomes the script
		 * argument "best".
		 */
		public void setMediationCorrecness(String mediationCorrecness) throws Exception{
			if(mediationCorrecness.equals("correct")){
				this.mediationCorrecness = MediationCorrectness.ALWAYS_CORRECT;
			}
			else if(mediationCorrecness.equals("mistaken")){
				this.mediationCorrecness = MediationCorrectness.FORCE_MISTAKES;
			}
			else{
				throw new Exception("Invalid value "+mediationCorrecness+" for option "+OPTION_CORRECTNESS);
			}
		}

		public MediationCompleteness getMediationCompleteness() {
			return mediationCompleteness;
		}

		/**
		 * Only "full" or "interrupted" are accepted.
		 */
		public void setMediationCompleteness(String mediationCompleteness) throws Exception {
			if(mediationCompleteness.equals("full")){
				this.mediationCompleteness = MediationCompleteness.ALWAYS_COMPLETE;
			}
			else if(mediationCompleteness.equals("interrupted")){
				this.mediationCompleteness = MediationCompleteness.FORCE_INTERRUPTS;
			}
			else{
				throw new Exception("Invalid value "+mediationCompleteness+" for option "+OPTION_COMPLETENESS);
			}
		}

		public double getDensityThreshold() {
			return densityThreshold;
		}

		/**
		 * Double.valueOf throws NumberFormatException on non-numeric text, which the constructor
		 * rethrows as fatal. The value is not range-checked.
		 */
		public void setDensityThreshold(String densityThreshold) {
			this.densityThreshold = Double.valueOf(densityThreshold);
		}

		public double getWeightThreshold() {
			return weightThreshold;
		}

		public void setWeightThreshold(String weightThreshold) {
			this.weightThreshold = Double.valueOf(weightThreshold);
		}

		/**
		 * The first argument whose text before the first "=" equals the option wins, and its value
		 * is the text after that "=", up to any second one.
		 */
		private String getValueOf(String option, String[] argv) throws Exception {
			for(String s : argv){
				String[] optionElements = s.split("=");
				if(optionElements[0].equals(option)){
					return optionElements[1];
				}
			}
			// Options with a default log a notice and use it. Map, ground label and entry have
			// none, so when absent they throw.
			String defaultValue = getDefaultValueFor(option);
			if(defaultValue!=null){
				System.err.println("No option value for "+option+".");
				if(option.equals(OPTION_COMPLETENESS)){
					System.out.println("Setting default "+getDefaultValueFor(OPTION_COMPLETENESS));
					return getDefaultValueFor(OPTION_COMPLETENESS);
				}
				else if(option.equals(OPTION_CORRECTNESS)){
					System.out.println("Setting default "+getDefaultValueFor(OPTION_CORRECTNESS));
					return getDefaultValueFor(OPTION_CORRECTNESS);
				}
				else if(option.equals(OPTION_DENSITY_TH)){
					System.out.println("Setting default "+getDefaultValueFor(OPTION_DENSITY_TH));
					return getDefaultValueFor(OPTION_DENSITY_TH);
				}
				else if(option.equals(OPTION_WEIGHT_TH)){
					System.out.println("Setting default "+getDefaultValueFor(OPTION_WEIGHT_TH));
					return getDefaultValueFor(OPTION_WEIGHT_TH);
				}
				else if(option.equals(OPTION_STRATEGY)){
					System.out.println("Setting default "+getDefaultValueFor(OPTION_STRATEGY));
					return getDefaultValueFor(OPTION_STRATEGY);
				}
				else{
					throw new Exception("Option "+option+" is not present in the commandline arguments");
				}
			}
			else{
				throw new Exception("Option "+option+" is not present in the commandline arguments");
			}
		}
		
		/**
		 * Returns null for options that must be given explicitly. The weight default 0.6 is what
		 * main applies, not the field's 0.7.
		 */
		private String getDefaultValueFor(String option){
			if(option.equals(OPTION_COMPLETENESS)){
				return "full";
			}
			else if(option.equals(OPTION_CORRECTNESS)){
				return "correct";
			}
			else if(option.equals(OPTION_DENSITY_TH)){
				return "0.9";
			}
			else if(option.equals(OPTION_WEIGHT_TH)){
				return "0.6";
			}
			else if(option.equals(OPTION_STRATEGY)){
				return "centroids";
			}
			else{
				return null;
			}
		}
	}
	
	/**
	 * Selects which candidate-room method getPossibleRooms uses when neither weight dominates.
	 */
	public enum MediationStrategy{
		CENTROID_BASED, GAUSSIAN_HULLS
	}
	/**
	 * Mapped to the simulation script argument "best" or "mistaken".
	 */
	public enum MediationCorrectness{
		ALWAYS_CORRECT, FORCE_MISTAKES
	}
	/**
	 * Chooses between the last mediation step and a random earlier one.
	 */
	public enum MediationCompleteness{
		ALWAYS_COMPLETE, FORCE_INTERRUPTS
	}
}
