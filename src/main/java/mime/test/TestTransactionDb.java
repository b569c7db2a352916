package mime.test;

/**
 * Test for the transactionDb class.
 * 
 */
public class TestTransactionDb {

	/**
	 * Has no body and tests nothing.
	 */
	public static void main(String[] args) {
	}
}
