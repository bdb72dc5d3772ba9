package com.nortaro.shared.library.registration.io;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
* Class designed to read/write a single license. The single registration code is scrambled,
* and the user name and company name are scrambled. These components are then written in random
* positions within the byte array. The byte array is then written to disk.<br><br>
*/
public class SingleLicenseIO implements RegistrationReaderWriter {
        /**
         * Always length 1. Index 0 stays null until readLicenses decodes a file.
         */
        private String m_licenseStrings[] = new String[1];
        private String m_userName = null;
        private String m_companyName = null;

        public SingleLicenseIO () {
        }

        /**
        * Takes an array of registrations, a user name, a company name and a filename
        * and writes them to disk in an obfuscated format.
        *
        * @throws java.io.IOException
        */
       public void writeLicenses (String[] licenses, String userName, String companyName,
                                           String licenseFilename ) throws IOException {
           // Only licenses[0] is written. An empty array throws ArrayIndexOutOfBoundsException.
           writeLicense(licenses[0], userName, companyName, licenseFilename);
        }

        /**
        * Takes a registration, a user name, a company name and a filename
        * and writes them to disk in an obfuscated format.
        *
        * @throws java.io.IOException
        */
       private void writeLicense ( String license, String userName, String companyName,
                                            String licenseFilename ) throws IOException {
                int licensePosition = 0;
                int licenseByteLength = 0;
                int numIntsToWrite = 0;
                int userNamePosition = 0;
                int userNameByteLength = 0;
                int companyNamePosition = 0;
                int companyNameByteLength = 0;
                // The array is 40000 to 64999 bytes. All three start ranges below end under 40000,
                // so every start position lies inside the array.
                byte [] totalByte = new byte [40000 + (int)(25000 * Math.random())];

                // get random locations for license, company, and user name
                licensePosition = (int)( 18911 +
                                                        (20000 - 18911) * Math.random());
                // License starts in [18911, 20000), user name in [22411, 30000), and company name
                // in [33577, 40000). These ranges match MultipleLicenseIO, but the field in each
                // range differs.
                userNamePosition = (int)( 22411 +
                                                        (30000 - 22411) * Math.random());
                companyNamePosition = (int)( 33577 +
                                                        (40000 - 33577) * Math.random());

                // convert license, user name and company name to bytes
                byte [] licenseByte = license.getBytes();
                // getBytes uses the platform default charset, and readLicenses decodes with the
                // same default. Both runs must share it for the text to round-trip.
                licenseByteLength = licenseByte.length;
                byte [] userNameByte = userName.getBytes();
                userNameByteLength = userNameByte.length;
                byte [] companyNameByte = companyName.getBytes();
                companyNameByteLength = companyNameByte.length;

                // write the license/company name/username positions/byte lengths to a stream first,
                // since we need to then read the stream
                byte licensePositionByte[] = null;
                //  6 ints total, a location and a byte length for each of the license/company name/username
                numIntsToWrite = 6;
                ByteArrayOutputStream bos =
                  new ByteArrayOutputStream(numIntsToWrite * 4);
                DataOutputStream dos = new DataOutputStream(bos);
                // Header order is license, user name, company name, with no count, unlike
                // MultipleLicenseIO. A file from one class is not laid out for the other's reader.
                // Six ints = 24 bytes, stored at offsets 2111 to 2134.
                dos.writeInt(licensePosition);
                dos.writeInt(licenseByteLength);
                dos.writeInt(userNamePosition);
                dos.writeInt(userNameByteLength);
                dos.writeInt(companyNamePosition);
                dos.writeInt(companyNameByteLength);
                dos.flush();
                licensePositionByte = bos.toByteArray();
                dos.close();

                // now plug in random bytes at each location of total byte
                for (int i = 0; i < totalByte.length; i++) {
                        // Noise goes in first so the later writes overwrite it. Values run from 0
                        // to 254.
                        totalByte[i] = (byte) (255 * Math.random());
                }
                // plug in the license, based on byte value
                for (int i = licensePosition; i < licensePosition + licenseByteLength; i++) {
                        totalByte[i] = (byte) (licenseByte[i - licensePosition] - 30);
                }
                // plug in the user name, based on byte value
                for (int i = userNamePosition; i < userNamePosition + userNameByteLength; i++) {
                        totalByte[i] = (byte) (userNameByte[i - userNamePosition] - 29);
                }
                // finally plug in the company name, based on byte value
                for (int i = companyNamePosition; i < companyNamePosition + companyNameByteLength; i++) {
                        totalByte[i] = (byte) (companyNameByte[i - companyNamePosition] - 28);
                }

                // finally place the positions and lengths of the license data, user name data, and company name
                // data
                // into the array we will write out
                for ( int i = 2111; i < 2111 + licensePositionByte.length; i++) {
                        // The header is written last at 2111, which none of the data regions
                        // reach.
                        totalByte[i] = licensePositionByte[i - 2111];
                }

                File file = new File(licenseFilename);
                if ( file.exists()) {
                        // The old file is removed before writing, and the result of delete is
                        // ignored.
                        file.delete();
                }

                FileOutputStream fos = new FileOutputStream(licenseFilename);
                fos.write(totalByte);
                fos.flush();
                fos.close();
        }

        /**
        * Reads in a license from the passed filename. Reverses the writeLicense() method.
        *
        * @throws java.io.IOException
        */
        public void readLicenses ( String licenseFilename) throws IOException {
                int licensePosition = 0;
                int licenseByteLength = 0;
                int userNamePosition = 0;
                int userNameByteLength = 0;
                int companyNamePosition = 0;
                int companyNameByteLength = 0;

                File file = new File(licenseFilename);
                if ( !file.exists())
				{
						return;
                }

                FileInputStream fis = new FileInputStream(licenseFilename);
                int length = fis.available();
                // if we have less than the minimum length, this is not a license file
                if ( length < 16000) {
                        // Files under 16000 bytes are skipped without error. writeLicense always
                        // produces at least 40000 bytes.
                        fis.close();
                        return;
                }
                byte [] totalByte = new byte [length];
                fis.read(totalByte);
                fis.close();

                // read location/byte lengths of license, user name, company name
                DataInputStream dis =
                        new DataInputStream(new ByteArrayInputStream(totalByte, 2111,
                                                                                      6 * 4));
                // Must read in exactly the order writeLicense wrote: license, user name, company
                // name.
                licensePosition = dis.readInt();
                licenseByteLength = dis.readInt();
                userNamePosition = dis.readInt();
                userNameByteLength = dis.readInt();
                companyNamePosition = dis.readInt();
                companyNameByteLength = dis.readInt();
                dis.close();

                // get the user name, based on the byte value
                byte[] userNameByte = new byte[userNameByteLength];
                for ( int i = 0; i < userNameByteLength; i++) {
                        // Adding 29 undoes the subtraction on write. The rotations pair per field:
                        // license 30, user name 29, company name 28.
                        userNameByte[i] = (byte) (totalByte[userNamePosition + i] + 29);
                }
                m_userName = new String(userNameByte);
                // get the comapny name, based on the byte value
                byte[] companyNameByte = new byte[companyNameByteLength];
                for ( int i = 0; i < companyNameByteLength; i++) {
                        companyNameByte[i] = (byte) (totalByte[companyNamePosition + i] + 28);
                }
                m_companyName = new String(companyNameByte);
                // get the license number, based on the byte value
                byte[] licenseByte = new byte[licenseByteLength];
                for (int i = 0; i < licenseByteLength; i++) {
                        licenseByte[i] = (byte) (totalByte[licensePosition + i] + 30);
                }
                // Decoded with the platform default charset, matching getBytes in writeLicense.
                m_licenseStrings[0] = new String(licenseByte);
        }
        public String[] getLicenseStrings() {
                return m_licenseStrings;
        }
        public String getUserName() {
                return m_userName;
        }
        public String getCompanyName() {
                return m_companyName;
        }
}
