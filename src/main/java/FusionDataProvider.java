/*
 * Loads fusion steps from a comma-separated text file, one step per line, into an in-memory list
 * that callers read through getFusionSteps. Each line is turned into a FusionStepData by the
 * static readFromLine, which other code can also call on single lines. The MAP_* constants convert
 * fusion coordinates into map coordinates and are shared with the visualiser.
 */
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.LinkedList;

public class FusionDataProvider   
{

	/**
	 * Holds the steps in file order, and the no-argument constructor starts it empty;
	 * setFusionSteps stores the given list itself rather than a copy.
	 */
	private LinkedList<FusionStepData> fusionSteps;
	 
	/**
	 * A map coordinate is offset + scale * fusion coordinate, so a fusion x of 2 becomes -17 + 10
	 * * 2 = 3.
	 */
	public static final double MAP_XOFF=-17;
	public static final double MAP_YOFF=8;
	public static final double MAP_SCALE=10;
	
	
	public FusionDataProvider()  {
		fusionSteps=new LinkedList<FusionStepData>();
	}
	
	
	    /**
	     * A file that can't be read throws UncheckedIOException, and a malformed line throws too.
	     */
	    public FusionDataProvider(String sourceFilePath) {

		setFusionSteps(readSteps(sourceFilePath));
	    
	}

	    /**
	     * Reads the whole file before returning, and the reader is closed by try-with-resources
	     * even when a line fails to parse.
	     */
	    private LinkedList<FusionStepData> readSteps(String sourceFilePath) {
		LinkedList<FusionStepData> result=new LinkedList<FusionStepData>();
		try(BufferedReader br = new BufferedReader(new FileReader(sourceFilePath))) {
			   
		            String line = null;
		            while ((line = br.readLine()) != null) {
		                // process the line.
		            	result.add(readFromLine(line));
		                
		            }
		        	
		        } catch (IOException e) {
		    	
		        	throw new UncheckedIOException(e);
		        }
		return result;
	}
	
	/**
	 * A line needs at least 15 numeric fields: two means, two weights, a distance, then both 2x2
	 * covariance matrices in row order. With fewer fields it throws
	 * ArrayIndexOutOfBoundsException, and an empty or non-numeric field throws
	 * NumberFormatException.
	 */
	public static FusionStepData readFromLine(String line){
		String[] stepData=line.split(",");
		double[][] cov1=new double[2][2];
		double[][] cov2=new double[2][2];
		
		
		double meanx1=Double.parseDouble(stepData[0]);
		double meany1=Double.parseDouble(stepData[1]);
		double meanx2=Double.parseDouble(stepData[2]);
		double meany2=Double.parseDouble(stepData[3]);
		double weight1=Double.parseDouble(stepData[4]);
		double weight2=Double.parseDouble(stepData[5]);
		double distance=Double.parseDouble(stepData[6]);
		
		cov1[0][0]=Double.parseDouble(stepData[7]);
		cov1[0][1]=Double.parseDouble(stepData[8]);
		cov1[1][0]=Double.parseDouble(stepData[9]);
		cov1[1][1]=Double.parseDouble(stepData[10]);
		
		cov2[0][0]=Double.parseDouble(stepData[11]);
		cov2[0][1]=Double.parseDouble(stepData[12]);
		cov2[1][0]=Double.parseDouble(stepData[13]);
		cov2[1][1]=Double.parseDouble(stepData[14]);
		String groundLabel;
		// An optional 16th field is the label, and any fields after it are ignored.
		if(stepData.length>15) groundLabel=stepData[15];
		else groundLabel="unknown";
		
		
		return new FusionStepData(meanx1,meany1,meanx2,meany2,weight1,weight2,distance,cov1,cov2, groundLabel);		
		
	}
	
	
	
	 
	public int getSize() {
		return this.fusionSteps.size();
	}
	public LinkedList<FusionStepData> getFusionSteps() {
		return fusionSteps;
	}
	public void setFusionSteps(LinkedList<FusionStepData> fusionSteps) {
		this.fusionSteps = fusionSteps;
	}


}
