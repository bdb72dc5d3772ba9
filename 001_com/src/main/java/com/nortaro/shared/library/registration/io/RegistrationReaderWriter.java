package com.nortaro.shared.library.registration.io;

import java.io.IOException;

/**
 * Interface that provides methods for reading and writing a specified set of
 * credential information to an obfuscated file that can be retrieved on another
 * computer.
 * 
 */
public interface RegistrationReaderWriter {
	
	/** A method called to write registration data to a specified file.
	 * 
	 * @param licenses a String[] representation of a master and/or dynamic
	 * 					credential
	 * @param userName a String representation of the name of the user
	 * @param companyName a String representation of the user's company or
	 * 					organization
	 * @param licenseFilename a String representation of the filename to which
	 * 					credentials should be written
	 * @throws IOException if the file specified by licenseFilename cannot be
	 * 					written.
	 */
	public void writeLicenses(String[] licenses, String userName, 
			String companyName, String licenseFilename) throws IOException ;
	
	/** A method called to read registration data from a specified
	 * file.  Check with get methods listed below to retrieve data.
	 * 
	 * @param licenseFilename a String representation of the filename from which
	 * 					credentials should be read
	 * @throws IOException if the file specified by licenseFilename cannot be
	 * 					read.
	 */
	public void readLicenses(String licenseFilename) throws IOException;

	/**
	 * Get method to retrieve the String[] representation of licenses
	 * decoded from the file
	 * @return String[] representation of the licenses read
	 */
	public String[] getLicenseStrings();
	
	/** Get method to retrieve the user name associated with the credentials read
	 * from a file.
	 * 
	 * @return a String representation of the user's name
	 */
	public String getUserName();
	
	/** Get method to retrieve the company name associated with the credentials read
	 * from a file.
	 * 
	 * @return a String representation of the user's company
	 */
	public String getCompanyName();
}
