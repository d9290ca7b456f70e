/*
 * Checks that FusionDataProvider.readFromLine turns one comma-separated track line into a step.
 * Fifteen numbers are required, and a sixteenth field, when present, becomes the ground label in
 * place of "unknown".
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FusionDataProviderTest {
	private static final String FIFTEEN_FIELDS = "2.0,1.0,6.5,4.0,0.5,0.5,5.41,0.1,0,0,0.1,0.2,0,0,0.2";

	@Test
	public void readFromLineTakesTheOptionalLabelAndNeedsFifteenNumbers() {
		FusionStepData step = FusionDataProvider.readFromLine(FIFTEEN_FIELDS);
		assertEquals("unknown", step.getGroundLabel());
		assertEquals(6.5, step.getMeanx2(), 0);
		assertEquals(0.2, step.getMnd2().getCovariances().getEntry(1, 1), 0);
		assertEquals("305", FusionDataProvider.readFromLine(FIFTEEN_FIELDS + ",305").getGroundLabel());
		try {
			// Cutting at the last comma drops the final covariance entry, which leaves fourteen
			// fields.
			FusionDataProvider.readFromLine(FIFTEEN_FIELDS.substring(0, FIFTEEN_FIELDS.lastIndexOf(',')));
			throw new AssertionError("fourteen fields were read");
		} catch (ArrayIndexOutOfBoundsException expected) {
		}
	}
}
