package com.epson.epos2.cat;

/**
 * result of direct IO
 * 
 */
public class DirectIOResult {
	/**
	 * All fields and setters are private, so callers can only read values. Unset Strings read
	 * null, and unset ints read 0.
	 */
	private String accountNumber;

	/**
	 * Amounts here are int, while DailyLog keeps amounts as long.
	 */
	private int settledAmount;

	private String slipNumber;

	private String transactionNumber;

	private int paymentCondition;

	/**
	 * Setting this is independent of settledAmount. No relation between the two values is enforced
	 * here.
	 */
	private int balance;

	private String additionalSecurityInformation;

	/**
	 * acquires account number
	 * 
	 * @return account number
	 */
	public String getAccountNumber() {
		return accountNumber;
	}

	private void setAccountNumber(String value) {
		accountNumber = value;
	}

	/**
	 * acquires settled amount
	 * 
	 * @return settled amount
	 */
	public int getSettledAmount() {
		return settledAmount;
	}

	private void setSettledAmount(int value) {
		settledAmount = value;
	}

	/**
	 * acquires slip number
	 * 
	 * @return slip number
	 */
	public String getSlipNumber() {
		return slipNumber;
	}

	private void setSlipNumber(String value) {
		slipNumber = value;
	}

	/**
	 * acquires transaction number
	 * 
	 * @return transaction number
	 */
	public String getTransactionNumber() {
		return transactionNumber;
	}

	private void setTransactionNumber(String value) {
		transactionNumber = value;
	}

	/**
	 * acquires payment condition
	 * 
	 * @return payment condition
	 */
	public int getPaymentCondition() {
		return paymentCondition;
	}

	private void setPaymentCondition(int value) {
		paymentCondition = value;
	}

	/**
	 * acquires balance
	 * 
	 * @return balance
	 */
	public int getBalance() {
		return balance;
	}

	private void setBalance(int value) {
		balance = value;
	}

	/**
	 * acquires additional security information
	 * 
	 * @return additional security information
	 */
	public String getAdditionalSecurityInformation() {
		return additionalSecurityInformation;
	}

	private void setAdditionalSecurityInformation(String value) {
		additionalSecurityInformation = value;
	}
}
