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
* Class designed to read/write multiple licenses at once. Each registration code is scrambled, and the user
* name and company name are scrambled. These components are then written in random positions within the byte
* array. The byte array is then written to disk.<br><br>
*/
public class MultipleLicenseIO implements RegistrationReaderWriter {
        // allocate space for comany name and user name at random locations (these will be offset random amounts)
        private static final int COMPANY_NAME_START = 18911;
        /**
         * Company name starts in [18911, 20000) and user name in [22411, 30000). The header at
         * LICENSE_POSITION_START must end before 18911, which holds while its 4*(5+2n) bytes stay
         * under 16800.
         */
        private static final int COMPANY_NAME_END = 20000;
        private static final int USER_NAME_START = 22411;
        private static final int USER_NAME_END = 30000;
        // allocate space for license strings at random locations
        private static final int FIRST_LICENSE_START = 33577;
        /**
         * License i starts at the drawn start plus LICENSE_SPACING*(i-1). License 0 therefore
         * lands 10000 bytes before the drawn start, in [23577, 30000), and license 1 lands at the
         * drawn start.
         */
        private static final int FIRST_LICENSE_END = 40000;
        private static final int LICENSE_SPACING = 10000;
        // fill up any remaining space in array with random noise
        private static final int PADDING = 25000;
        // the first four bytes at LICENSE_POSITION_START indicate how many licenses exist --
        // then following that we need 4 bytes for the userNamePosition
        // then 4 bytes for the userNameByteLength
        // then 4 bytes for the companyNamePosition
        // then 4 bytes for the companyNameByteLength
        // then all the positions and byte lengths for all licenses
        // so the size of an int (with a constant meaning)
        private static final int SIZE_OF_INT = 4;
        // the start location of the data we just described above (somewhere in the 'noise' padding)
        private static final int LICENSE_POSITION_START = 2111;

        // some rotation values so we obfuscate strings
        private static final int LICENSE_ROTATION = 30;
        /**
         * The reader adds back the same rotation that is subtracted here. Byte arithmetic wraps
         * modulo 256, so any value round-trips: 65 - 30 = 35 on disk, and 35 + 30 = 65 on reading.
         */
        private static final int USER_NAME_ROTATION = 29;
        private static final int COMPANY_NAME_ROTATION = 28;
  /**
   * Stays empty until readLicenses decodes a file. A missing or short file leaves all three fields
   * as they were.
   */
  private String []		m_licenseStrings = new String[0];
        private String m_userName = null;
        private String m_companyName = null;

        public MultipleLicenseIO () {
        }
        /**
        * Takes an array of registrations, a user name, a company name and a filename
        * and writes them to disk in an obfuscated format.
        *
        * @throws java.io.IOException
        */
       public void writeLicenses ( String[] licenses, String userName, String companyName,
                                            String licenseFilename ) throws IOException {
                int numIntsToWrite = 0;
                int userNamePosition = 0;
                int userNameByteLength = 0;
                int companyNamePosition = 0;
                int companyNameByteLength = 0;

                int numLicenses = licenses.length;
                // Two licenses give 40000 + 10000 + up to 24999 noise bytes, so 50000 to 74999
                // bytes. The last license always starts at least 10000 bytes before the array end.
                byte [] totalByte = new byte [FIRST_LICENSE_END + (numLicenses - 1) * LICENSE_SPACING +
                                                        (int)(PADDING * Math.random())];

                // get random locations for company and user name
                companyNamePosition = (int)( COMPANY_NAME_START +
                                             (COMPANY_NAME_END - COMPANY_NAME_START) * Math.random());
                userNamePosition = (int)( USER_NAME_START +
                                          (USER_NAME_END - USER_NAME_START) * Math.random());
                // convert user name and company name to bytes
                byte [] userNameByte = userName.getBytes();
                // getBytes uses the platform default charset, and readLicenses decodes with the
                // default too. A file only round-trips between runs that share the same default
                // charset.
                userNameByteLength = userNameByte.length;
                byte [] companyNameByte = companyName.getBytes();
                companyNameByteLength = companyNameByte.length;

                int [] licensePositions = new int[numLicenses];
                byte [][] licenseBytes = new byte[numLicenses][];
                int [] licenseByteLengths = new int[numLicenses];

                // write the license positions to a stream first, since we need to then read the stream
                byte licensePositionByte[] = null;
                //  1 int for the number of licenses,
                //  4 additional ints for username/company name position/byte length
                // 2 ints for each license's position and byte length
                numIntsToWrite = 5 + 2 * numLicenses;
                // The header is 5 + 2n ints. One license gives 7 ints = 28 bytes, stored at
                // offsets 2111 to 2138.
                ByteArrayOutputStream bos =
                  new ByteArrayOutputStream(numIntsToWrite * SIZE_OF_INT);
                DataOutputStream dos = new DataOutputStream(bos);
                dos.writeInt(numLicenses);
                dos.writeInt(userNamePosition);
                dos.writeInt(userNameByteLength);
                dos.writeInt(companyNamePosition);
                dos.writeInt(companyNameByteLength);
                // get a random start for the first license
                int firstLicensePosition = (FIRST_LICENSE_START + (int)
                   (Math.random() * (FIRST_LICENSE_END - FIRST_LICENSE_START )));
                // write the license position for each license
                for ( int i = 0; i < numLicenses; i++ ) {
                        // each license is spaced LICENSE_SPACING from the last one
                        licensePositions[i] = (firstLicensePosition + LICENSE_SPACING*(i - 1));
                        // write the byte array for this license
                        licenseBytes[i] = licenses[i].getBytes();
                        licenseByteLengths[i] = licenseBytes[i].length;
                        // write the license location and byte length
                        dos.writeInt(licensePositions[i]);
                        dos.writeInt(licenseByteLengths[i]);
                }
                dos.flush();
                licensePositionByte = bos.toByteArray();
                dos.close();

                // now plug in random bytes at each location of total byte
                for (int i = 0; i < totalByte.length; i++) {
                        // Noise goes in first so that every later write overwrites part of it.
                        // This loop must stay ahead of them. Values run from 0 to 254.
                        totalByte[i] = (byte) (255 * Math.random());
                }
                // plug in each license to the byte at the proper position
                for ( int j = 0; j < numLicenses; j++) {
                        // Where regions overlap, the later write wins: licenses, then user name,
                        // then company name, then the header.
                        int licensePosition = licensePositions[j];
                        int licenseByteLength = licenseByteLengths[j];
                        // plug in the rotated license, based on byte value
                        for ( int i = licensePosition; i < licensePosition + licenseByteLength; i++) {
                                totalByte[i] = (byte) (licenseBytes[j][i - licensePosition] - LICENSE_ROTATION);
                        }
                }
                // now plug in the user name, based on byte value
                for (int i = userNamePosition; i < userNamePosition + userNameByteLength; i++) {
                        totalByte[i] = (byte) (userNameByte[i - userNamePosition] - USER_NAME_ROTATION);
                }
                // finally plug in the company name, based on byte value
                for (int i = companyNamePosition; i < companyNamePosition + companyNameByteLength; i++) {
                        totalByte[i] = (byte) (companyNameByte[i - companyNamePosition] - COMPANY_NAME_ROTATION);
                }
                // finally place the positions and lengths of the license number data, user name data, and company name
                // data into the array we will write out
                for ( int i = LICENSE_POSITION_START; i < LICENSE_POSITION_START + licensePositionByte.length; i++) {
                        // The header is written last, so nothing written above can overwrite it.
                        totalByte[i] = licensePositionByte[i - LICENSE_POSITION_START];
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
        * Reads in an array of licenses from the passed filename. Reverses the writeLicenses() method.
        *
        * @throws java.io.IOException
        */
        public void readLicenses ( String licenseFilename) throws IOException {
                int numLicenses = 0;
                int userNamePosition = 0;
                int userNameByteLength = 0;
                int companyNamePosition = 0;
                int companyNameByteLength = 0;
                byte[] licenseByte = null;

                // if the file does not exist...never mind
                File file = new File(licenseFilename);
                if ( !file.exists()) {
                        return;
                }

                FileInputStream fis = new FileInputStream(licenseFilename);
                int length = fis.available();
                // if we have less than the minimum length, this is not a license file
                if ( length < 16000) {
                        // Files under 16000 bytes are skipped without error and leave the fields
                        // unchanged. writeLicenses always produces at least 30000 bytes.
                        fis.close();
                        return;
                }
                byte [] totalByte = new byte [length];
                fis.read(totalByte);
                fis.close();

                // read number of licenses, location/length of userName, companyName
                DataInputStream dis =
                          new DataInputStream(new ByteArrayInputStream(totalByte, LICENSE_POSITION_START, SIZE_OF_INT));
                // The count is read alone first because the length of the rest of the header
                // depends on it.
                numLicenses = dis.readInt();
                // Four ints rather than five, since the count was already consumed above.
                int numIntsToRead = 4 + 2 * numLicenses; // 4 since we need user name + company name
                // info
                // need to skip SIZE_OF_INT since we already read it off
                dis =
                        new DataInputStream(new ByteArrayInputStream(totalByte, LICENSE_POSITION_START + SIZE_OF_INT,
                                                                                                                        numIntsToRead * SIZE_OF_INT));
                // The order must match writeLicenses: user name position and length, company name
                // position and length, then one position/length pair per license.
                userNamePosition = dis.readInt();
                userNameByteLength = dis.readInt();
                companyNamePosition = dis.readInt();
                companyNameByteLength = dis.readInt();
                int [] licensePositions = new int[numLicenses];
                int [] licenseByteLengths = new int[numLicenses];
                for ( int i = 0; i < numLicenses; i++) {
                        licensePositions[i] = dis.readInt();
                        licenseByteLengths[i] = dis.readInt();
                }
                dis.close();
                // get the user name, based on the byte value
                byte[] userNameByte = new byte[userNameByteLength];
                for ( int i = 0; i < userNameByteLength; i++) {
                        userNameByte[i] = (byte) (totalByte[userNamePosition + i] + USER_NAME_ROTATION);
                }
                // Decoded with the platform default charset, matching getBytes in writeLicenses.
                m_userName = new String(userNameByte);
                // get the comapny name, based on the byte value
                byte[] companyNameByte = new byte[companyNameByteLength];
                for ( int i = 0; i < companyNameByteLength; i++) {
                        companyNameByte[i] = (byte) (totalByte[companyNamePosition + i] + COMPANY_NAME_ROTATION);
                }
                m_companyName = new String(companyNameByte);
                // get the license numbers, based on the byte value
                m_licenseStrings = new String[numLicenses];
                // Each license uses the position and length stored at the same index in the
                // header.
                for ( int i = 0; i < numLicenses; i++) {
                        int licenseByteLength = licenseByteLengths[i];
                        int licensePosition = licensePositions[i];
                        licenseByte = new byte[licenseByteLength];
                        for (int j = 0; j < licenseByteLength; j++) {
                                licenseByte[j] = (byte) (totalByte[licensePosition + j] + LICENSE_ROTATION);
                        }
                        m_licenseStrings[i] = new String(licenseByte);
                }
        }
        /**
         * Returns the internal array itself, so a caller that changes it changes this object's
         * state.
         */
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
