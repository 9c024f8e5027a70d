/*
 * Holds one set of card-style read results as strings: three track contents, account number,
 * expiration data, name parts, title, service code and two *_dd values. The fields are private,
 * and so are the setters, so other classes can read an instance but not change it. Each getter
 * returns null until its setter has run.
 */
package com.epson.epos2.msr;

public class Data {
	/**
	 * Every field starts as null, so a caller must be ready for null from any getter whose value
	 * was never set.
	 */
	private String					track1;
	private String					track2;
	private String					track4;
	private String					accountNumber;
	private String					expirationData;
	private String					surname;
	private String					firstName;
	private String					middleInitial;
	private String					title;
	private String					serviceCode;
	private String					track1_dd;
	private String					track2_dd;

	public String getTrack1()
	{
		return track1;
	}

	public String getTrack2()
	{
		return track2;
	}

	public String getTrack4()
	{
		return track4;
	}

	public String getAccountNumber()
	{
		return accountNumber;
	}

	public String getExpirationData()
	{
		return expirationData;
	}

	public String getSurname()
	{
		return surname;
	}

	public String getFirstName()
	{
		return firstName;
	}

	public String getMiddleInitial()
	{
		return middleInitial;
	}

	public String getTitle()
	{
		return title;
	}

	public String getServiceCode()
	{
		return serviceCode;
	}

	public String getTrack1_dd()
	{
		return track1_dd;
	}

	public String getTrack2_dd()
	{
		return track2_dd;
	}
	
	/**
	 * These setters are private, so outside this class they can be reached only through reflection
	 * or native code.
	 */
	private void setTrack1(String param)
	{
		track1 = param;
	}
	
	private void setTrack2(String param)
	{
		track2 = param;
	}
	
	private void setTrack4(String param)
	{
		track4 = param;
	}
	
	private void setAccountNumber(String param)
	{
		accountNumber = param;
	}
	
	private void setExpirationData(String param)
	{
		expirationData = param;
	}
	
	private void setSurname(String param)
	{
		surname = param;
	}
	
	private void setFirstName(String param)
	{
		firstName = param;
	}
	
	private void setMiddleInitial(String param)
	{
		middleInitial = param;
	}
	
	private void setTitle(String param)
	{
		title = param;
	}
	
	private void setServiceCode(String param)
	{
		serviceCode = param;
	}
	
	private void setTrack1_dd(String param)
	{
		track1_dd = param;
	}
	
	private void setTrack2_dd(String param)
	{
		track2_dd = param;
	}
}
