/*
 * Holds one fusion step: two weighted 2-D means, a distance, a text label and, when covariances
 * are given, one bivariate normal distribution per mean. The distributions are built once in the
 * covariance constructor and then used to give densities scaled against their peak. Every other
 * member reads or writes a single field.
 */
import org.apache.commons.math3.distribution.MultivariateNormalDistribution;

public class FusionStepData {
	private double meanx1;
	private double meany1;
	private double meanx2;
	private double meany2;


	/**
	 * Each distribution takes its mean from the matching coordinates and its covariance as a
	 * row-major 2x2 array. The Commons Math constructor throws if a matrix is not positive
	 * definite, so one bad line can stop loading the whole file.
	 */
	public FusionStepData(double meanx1, double meany1, double meanx2, double meany2, double weight1, double weight2,
			double distance, double[][] cov1, double[][] cov2, String groundLabel) {
		super();
		this.meanx1 = meanx1;
		this.meany1 = meany1;
		this.meanx2 = meanx2;
		this.meany2 = meany2;
		this.weight1 = weight1;
		this.weight2 = weight2;
		this.distance = distance;
		this.mnd1=new MultivariateNormalDistribution(new double[]{meanx1,meany1}, cov1);
		this.mnd2=new MultivariateNormalDistribution(new double[]{meanx2,meany2}, cov2);
		this.groundLabel = groundLabel;
	}
	private double weight1;
	private double weight2;
	MultivariateNormalDistribution mnd1;
	MultivariateNormalDistribution mnd2;
	private double distance;
	private String groundLabel;
	/**
	 * Leaves mnd1 and mnd2 null, so the density methods need setMnd1 and setMnd2 to be called
	 * first.
	 */
	public FusionStepData(double meanx1, double meany1, double meanx2, double meany2, double weight1, double weight2,
			double distance,String groundLabel) {
		super();
		this.meanx1 = meanx1;
		this.meany1 = meany1;
		this.meanx2 = meanx2;
		this.meany2 = meany2;
		this.weight1 = weight1;
		this.weight2 = weight2;
		this.distance = distance;
		this.groundLabel = groundLabel;
	}

	
	/**
	 * Divides the density at (x, y) by the density at the mean, which is a Gaussian's peak. The
	 * result is therefore 1 at the mean and falls toward 0 farther away.
	 */
	public double getNormalisedDensityMean1(double x, double y){
		return mnd1.density(new double[]{x,y})/mnd1.density(mnd1.getMeans());
	}
	public double getNormalisedDensityMean2(double x, double y){
		return mnd2.density(new double[]{x,y})/mnd2.density(mnd2.getMeans());
	}
	
	public MultivariateNormalDistribution getMnd1() {
		return mnd1;
	}
	public void setMnd1(MultivariateNormalDistribution mnd1) {
		this.mnd1 = mnd1;
	}
	public MultivariateNormalDistribution getMnd2() {
		return mnd2;
	}
	public void setMnd2(MultivariateNormalDistribution mnd2) {
		this.mnd2 = mnd2;
	}
	
	public double getMeanx1() {
		return meanx1;
	}
	/**
	 * The mean setters only change the stored numbers; they do not rebuild mnd1 or mnd2, so the
	 * densities still use the old means.
	 */
	public void setMeanx1(double meanx1) {
		this.meanx1 = meanx1;
	}
	public double getMeany1() {
		return meany1;
	}
	public void setMeany1(double meany1) {
		this.meany1 = meany1;
	}
	public double getMeanx2() {
		return meanx2;
	}
	public void setMeanx2(double meanx2) {
		this.meanx2 = meanx2;
	}
	public double getMeany2() {
		return meany2;
	}
	public void setMeany2(double meany2) {
		this.meany2 = meany2;
	}
	public double getWeight1() {
		return weight1;
	}
	public void setWeight1(double weight1) {
		this.weight1 = weight1;
	}
	public double getWeight2() {
		return weight2;
	}
	public void setWeight2(double weight2) {
		this.weight2 = weight2;
	}
	public double getDistance() {
		return distance;
	}
	public void setDistance(double distance) {
		this.distance = distance;
	}

	public String getGroundLabel() {
		return groundLabel;
	}
	public void setGroundLabel(String ground) {
		this.groundLabel = ground;
	}
	
	
	
}
