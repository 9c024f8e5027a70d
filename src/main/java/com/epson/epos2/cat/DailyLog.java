package com.epson.epos2.cat;

/**
 * sales proceeds information for DailyLog
 * 
 */
public class DailyLog {

	/**
	 * kid is private, but the four counts are package-private, so classes in com.epson.epos2.cat
	 * can set the counts without the private setters.
	 */
	private String kid;

	long salesCount;

	long salesAmount;

	long voidCount;

	long voidAmount;

	private void setKid(String value) {
		kid = value;
	}

	/**
	 * acquires KID
	 * 
	 * @return KID
	 */
	public String getKid() {
		return kid;
	}

	/**
	 * Private setters make the public API read-only. Until a value is set, the counts read 0 and
	 * kid reads null.
	 */
	private void setSalesCount(long value) {
		salesCount = value;
	}

	/**
	 * acquires number of sales
	 * 
	 * @return number of sales
	 */
	public long getSalesCount() {
		return salesCount;
	}

	private void setSalesAmount(long value) {
		salesAmount = value;
	}

	/**
	 * acquires sum of sales proceeds
	 * 
	 * @return sum of sales proceeds
	 */
	public long getSalesAmount() {
		return salesAmount;
	}

	private void setVoidCount(long value) {
		voidCount = value;
	}

	/**
	 * acquires number of void sales
	 * 
	 * @return number of void sales
	 */
	public long getVoidCount() {
		return voidCount;
	}

	private void setVoidAmount(long value) {
		voidAmount = value;
	}

	/**
	 * acquires sum of void sales proceeds
	 * 
	 * @return sum of void sales proceeds
	 */
	public long getVoidAmount() {
		return voidAmount;
	}
}
