/*
 * Runs Mediator.main on the shipped map with command-line options and checks the room
 * probabilities it prints, each as a WKT ring followed by a comma and a probability. run captures
 * standard output and error. Each test checks which rooms appear and how a total of 1 is spread
 * among them, or which error was reported.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;

import org.junit.Test;

/**
 * Runs Mediator's command line on the shipped map, as a user does from the repository root.
 */
public class MediatorTest {
	static final String MAP = "--gml-map=assets/semmaps/3rd-floor.mmc";
	static final String GROUND = "--ground-label=305";
	// Mean one in room 301 and mean two in 306: the segment between them crosses 301, the
	// corridor, 305 and 306.
	static final String ENTRY = "--entry=2.0,1.0,6.5,4.0,0.5,0.5,5.41,0.1,0,0,0.1,0.2,0,0,0.2,305";
	static final String ROOM_301 = "LINEARRING (1.7 -0.8, 4.2 -0.8, 4.2 1.7, 1.7 1.7, 1.7 -0.8)";
	static final String ROOM_305 = "LINEARRING (1.7 2.7, 5.2 2.7, 5.2 5.2, 1.7 5.2, 1.7 2.7)";
	static final String ROOM_306 = "LINEARRING (5.2 2.7, 8.7 2.7, 8.7 5.2, 5.2 5.2, 5.2 2.7)";

	private String errors;

	/** Runs main and gives its WKT,probability lines as room WKT to probability, in order. */
	private LinkedHashMap<String, Double> run(String... argv) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ByteArrayOutputStream err = new ByteArrayOutputStream();
		PrintStream stdout = System.out;
		PrintStream stderr = System.err;
		// Both streams are swapped before main runs and restored in finally, so a main that throws
		// does not leave later tests writing into these buffers.
		System.setOut(new PrintStream(out, true));
		System.setErr(new PrintStream(err, true));
		try {
			Mediator.main(argv);
		} finally {
			System.setOut(stdout);
			System.setErr(stderr);
		}
		errors = err.toString();
		// Insertion order keeps the print order, so tests can check which room came first.
		LinkedHashMap<String, Double> rooms = new LinkedHashMap<>();
		for(String line : out.toString().split("\n")){
			// Only result lines are kept; any other output is skipped.
			if(!line.startsWith("LINEARRING")) continue;
			// WKT contains commas itself, so the split is at the last one: ROOM_305 followed by
			// ",1.0" gives the key ROOM_305 and the value 1.0.
			int comma = line.lastIndexOf(',');
			rooms.put(line.substring(0, comma), Double.valueOf(line.substring(comma + 1)));
		}
		return rooms;
	}

	@Test
	public void correctFullMediationGivesTheGroundRoomOne() {
		LinkedHashMap<String, Double> rooms = run(MAP, GROUND, ENTRY);
		assertEquals(4, rooms.size());
		assertEquals(ROOM_301, rooms.keySet().iterator().next());
		assertEquals(1.0, rooms.get(ROOM_305), 0);
		assertEquals(1.0, rooms.values().stream().mapToDouble(Double::doubleValue).sum(), 1e-9);
	}

	@Test
	public void mistakenMediationEndsInAnotherRoom() {
		LinkedHashMap<String, Double> rooms = run(MAP, GROUND, ENTRY, "--mediation-corectness=mistaken");
		// Mistaken answers steer away from the ground room 305, yet some other room still ends
		// with the whole probability.
		assertEquals(0.0, rooms.get(ROOM_305), 0);
		assertTrue(rooms.containsValue(1.0));
	}

	@Test
	public void interruptedMediationStopsBeforeTheLastAnswer() {
		LinkedHashMap<String, Double> rooms = run(MAP, GROUND, ENTRY, "--mediation-completeness=interrupted");
		assertEquals(4, rooms.size());
		// Stopping early leaves no room certain, but the probabilities still sum to 1.
		assertFalse(rooms.containsValue(1.0));
		assertEquals(1.0, rooms.values().stream().mapToDouble(Double::doubleValue).sum(), 1e-9);
	}

	@Test
	public void hullsTakeTheRoomsTouchingEitherGaussian() {
		LinkedHashMap<String, Double> rooms = run(MAP, GROUND, ENTRY, "--mediation-mode=hulls");
		assertEquals(Arrays.asList(ROOM_301, ROOM_306), new ArrayList<>(rooms.keySet()));
	}

	@Test
	public void meanReachingTheWeightThresholdNamesItsRoomAlone() {
		// Weights 0.8 and 0.2 replace 0.5 and 0.5. Since 0.8 reaches the default weight threshold
		// of 0.6, only mean one's room, 301, is printed.
		LinkedHashMap<String, Double> rooms = run(MAP, GROUND, ENTRY.replace("0.5,0.5", "0.8,0.2"));
		assertEquals(1, rooms.size());
		assertEquals(1.0, rooms.get(ROOM_301), 0);
	}

	@Test
	public void missingRequiredOptionIsReported() {
		// Without --entry no rooms are printed, and the reason goes to standard error.
		assertTrue(run(MAP, GROUND).isEmpty());
		assertTrue(errors, errors.contains("Option --entry is not present in the commandline arguments"));
	}

	@Test
	public void configurationHasDefaultsAndReportsAnInvalidValue() throws Exception {
		Mediator.Configuration conf = new Mediator.Configuration(new String[] {MAP, GROUND, ENTRY});
		assertEquals(Mediator.MediationStrategy.CENTROID_BASED, conf.getMediationMode());
		assertEquals(Mediator.MediationCorrectness.ALWAYS_CORRECT, conf.getMediationCorrecness());
		assertEquals(Mediator.MediationCompleteness.ALWAYS_COMPLETE, conf.getMediationCompleteness());
		assertEquals(0.9, conf.getDensityThreshold(), 0);
		assertEquals(0.6, conf.getWeightThreshold(), 0);

		// An unknown mode value also prints no rooms, only the fatal error.
		assertTrue(run(MAP, GROUND, ENTRY, "--mediation-mode=squares").isEmpty());
		assertTrue(errors, errors.contains("Fatal error. Invalid value squares for option --mediation-mode"));
	}
}
