package com.velvonex.sds.model;

import com.velvonex.sds.tools.BitStuff;

/**
 * One decoded sample record: time stamp, temperatures, stage position and 32 spectral bins. It can
 * be read from and written to the V3 and Raven byte layouts.
 */
public class WellSampleDataModel
    implements ITCStep
{
    public static final int SPECTRAL_SAMPLES = 32;

    /**
     * Decode the sample in the one of spectra format (V3 or Raven)
     * starting at offset.
     * Only valid for 32 spectral bins.
     */
    public WellSampleDataModel( byte[] reading, int offset, boolean bRavenFormat)
    {
        if ( bRavenFormat) {
            //   Temperature order differs from V3 order and the
            //   repetition, stage, and step data are different size.
            //   2-5         long   timestamp
            //   6-7       ushort   block temperature    (1/16th degrees Celsius)
            //   8-9       ushort   sample temperature   (1/16th degrees Celsius)
            //  10-11      ushort   repetition
            //  12-13      ushort   stage
            //  14-15      ushort   step

            int tempAddress = offset+2;
            // Raven holds the time stamp in 4 bytes, in milliseconds, so its temperatures start 2
            // bytes later than in V3.
            mTimeStamp = BitStuff.decodeUnsignedIntValue( reading, tempAddress);
            mBlockTemperature = (short)  BitStuff.decodeUnsignedShortValue( reading, tempAddress+4);
            mSampleTemperature = (short)  BitStuff.decodeUnsignedShortValue( reading, tempAddress+6);
            // Repetition, stage and step are kept in a byte, so only values up to 127 read back
            // unchanged.
            mRepetition = (byte) BitStuff.decodeUnsignedShortValue( reading, tempAddress+8);
            mStage = (byte) BitStuff.decodeUnsignedShortValue( reading, tempAddress+10);
            mStep = (byte)  BitStuff.decodeUnsignedShortValue( reading, tempAddress+12);

            //There is no scale value per se in the Raven format
        } else {
            //    2-3   ushort   line counter
            //    4-5   ushort   block temperature    (1/16th degrees Celsius)
            //    6-7   ushort   sample temperature   (1/16th degrees Celsius)
            //    8-9   ushort   T.C. stage repetition
            //  10-11   ushort   T.C. stage number
            //  12-13   ushort   T.C. stage step
            //  14-15   ushort   scale
            int address = offset + 2;
            // The line counter is scaled by 500 to give the time stamp.
            mTimeStamp = ((long) BitStuff.decodeUnsignedShortValue(reading,
                                                                   address)) * 500;
            address += 2;

            mBlockTemperature = ((short) BitStuff.decodeUnsignedShortValue(reading,
                                                                           address));
            address += 2;

            mSampleTemperature = ((short) BitStuff.decodeUnsignedShortValue(reading,
                                                                            address));
            address += 2;

            mRepetition = ((byte) BitStuff.decodeUnsignedShortValue(reading,
                                                                    address));
            address += 2;

            mStage = ((byte) BitStuff.decodeUnsignedShortValue(reading, address));
            address += 2;

            mStep = ((byte) BitStuff.decodeUnsignedShortValue(reading, address));
            address += 2;

            // this is read in but otherwise only copied
            mScale = (short) BitStuff.decodeUnsignedShortValue(reading, address);
        }
        // In both layouts the 16-byte header is followed by 32 two-byte bins, so one record spans
        // 80 bytes from offset.
        int offsetSpectrum = offset + 16;
        for ( int spec = 0; spec < SPECTRAL_SAMPLES; spec++) {
            mSpectrum[spec] =  BitStuff.encodeShortValue( reading, offsetSpectrum +(spec*2));
        }
    }

    public WellSampleDataModel( WellSampleDataModel rhs)
    {
        this.mTimeStamp = rhs.mTimeStamp;
        this.mBlockTemperature = rhs.mBlockTemperature;
        this.mSampleTemperature = rhs.mSampleTemperature;
        this.mRepetition = rhs.mRepetition;
        this.mStage = rhs.mStage;
        this.mStep = rhs.mStep;
        this.mScale = rhs.mScale;
        // Bins are copied element by element, so the copy does not share the spectrum array with
        // rhs.
        for ( int spec = 0; spec < rhs.mSpectrum.length; spec++) {
            this.mSpectrum[spec] = rhs.mSpectrum[spec];
        }
    }
    public void store( byte[] dest, int offset, boolean bRavenFormat)
    {
        // Raven layout:
        //   0-1  ushort   record length         (always 0)
        //   2-5  uint     time stamp            (milliseconds)
        //   6-7  ushort   block temperature     (1/16th degrees Celsius)
        //   8-9  ushort   sample temperature    (1/16th degrees Celsius)
        // 10-11  ushort   repetition count 
        // 12-13  ushort   stage number
        // 14-15  ushort   step number
        //    16  ushort   spectra 1 
        //    18  ushort   spectra 2 
        //        ushort   etc for 32 spectral samples
        int address = offset + 2; // skip lengths
        // address starts past the first two bytes, and this method leaves those bytes of dest as
        // they are.
        if ( bRavenFormat) {
            BitStuff.unsignedIntBytes( mTimeStamp, dest, address);
            address += 4;

            BitStuff.unsignedShortBytes( mBlockTemperature, dest, address); 
            address += 2;

            BitStuff.unsignedShortBytes( mSampleTemperature, dest, address); 
            address += 2;

            BitStuff.unsignedShortBytes( mRepetition, dest, address); 
            address += 2;

            BitStuff.unsignedShortBytes( mStage, dest, address); 
            address += 2;

            BitStuff.unsignedShortBytes( mStep, dest, address); 
            address += 2;
        }
        else { // must be NC (V3)
            // Dividing by 500 inverts the decode scaling. A counter of 7 reads as 3500 and stores
            // as 7 again, while 3999 would also store as 7.
            BitStuff.unsignedShortBytes( (int) (mTimeStamp / 500), dest, address); // Convert to what V3 needs
            address += 2;

            BitStuff.unsignedShortBytes( mBlockTemperature, dest, address); 
            address += 2;

            BitStuff.unsignedShortBytes( mSampleTemperature, dest, address); 
            address += 2;

            BitStuff.unsignedShortBytes( mRepetition, dest, address); 
            address += 2;

            BitStuff.unsignedShortBytes( mStage, dest, address); 
            address += 2;

            BitStuff.unsignedShortBytes( mStep, dest, address); 
            address += 2;

            // A fixed 2 is written in the scale slot of every V3 record.
            BitStuff.unsignedShortBytes( 2, dest, address);
            address += 2;
        }
        for (int spec = 0; spec < SPECTRAL_SAMPLES; spec++) {
            BitStuff.unsignedShortBytes( getSpectralBinValue( spec), dest, address + (spec * 2));
        }
    }
    public int getMaxSpectralValue()
    {
        int maxVal = getSpectralBinValue( 0);
        for ( int i = 1; i < SPECTRAL_SAMPLES; i++) {
            maxVal = Math.max( maxVal, getSpectralBinValue( i));
        }
        return maxVal;
    }
    public int getMinSpectralValue()
    {
        int minVal = getSpectralBinValue( 0);
        for ( int i = 1; i < SPECTRAL_SAMPLES; i++) {
            minVal = Math.min( minVal, getSpectralBinValue( i));
        }
        return minVal;
    }

    public int getRepetition()
    {
        return mRepetition;
    }

    public int getStage()
    {
        return mStage;
    }

    public int getStep()
    {
        return mStep;
    }

    public long getTimeStamp()
    {
        return mTimeStamp;
    }

    public int getBlockTemperature()
    {
        return (int) mBlockTemperature;
    }

    public int getSampleTemperature()
    {
        // Units are 1/16 degree Celsius, so 1152 means 72 degrees. A record value above 32767
        // comes back negative because the field is a short.
        return mSampleTemperature;
    }

    public int getSpectralBinValue(int i)
    {
        // Bins are stored as shorts but read as unsigned, so each value lies in 0 to 65535. Min
        // and max therefore also fall in that range.
        return BitStuff.decodeUnsignedShortValue( mSpectrum[i]);
    }
    public void setSpectralBinValue(int i, int value)
    {
        mSpectrum[i] = BitStuff.encodeUnsignedShortValue(value);
    }
    public static int getSpectralBinCount()
    {
        return SPECTRAL_SAMPLES;
    }

    //state
    private long mTimeStamp;
    private short mBlockTemperature;
    private short mSampleTemperature;
    private byte mRepetition;
    private byte mStage;
    private byte mStep;
    private short mScale;
    private short[] mSpectrum = new short[SPECTRAL_SAMPLES];
}
