/*
 * Packs a background component and a pure-dye component into one tagged byte block and reads such
 * a block back. The layout is an optional eight-byte header (signature, then size), a two-byte
 * component count, then for each component a four-byte tag, a four-byte length and that many
 * payload bytes. The byte-array constructor parses this layout and exportStorableArray writes it,
 * both through BitStuff. Either component may be absent.
 */
package com.velvonex.sds.model;

import com.velvonex.sds.tools.BitStuff;

public class CalibrationDM {
    protected BackgroundDM mBackgroundDM = null;
    protected PureDyeDM mPureDyeDM = null;
    
    public static final int CALIBRATION_SIGNATURE = BitStuff.encodeIntValue( "CALI" );
    public static final int BACKGROUND_SIGNATURE  = BitStuff.encodeIntValue( "BKGD" );
    public static final int PURE_DYE_SIGNATURE    = BitStuff.encodeIntValue( "PDYE" );

    public CalibrationDM() { }
    
    public CalibrationDM( BackgroundDM bgd, PureDyeDM pdy ) {
        mBackgroundDM = bgd;
        mPureDyeDM    = pdy;
    }
    
    public CalibrationDM( byte[] data, boolean includesSignatureAndSize ) {
        // Ten bytes is the header plus the count, two is the count alone; null or shorter input
        // leaves both components null rather than throwing.
        int     minLen = includesSignatureAndSize ? 10 : 2;
        
        if( ( data != null ) && ( data.length >= minLen ) ) {
            int offset = 0, size;
            
            if( includesSignatureAndSize ) {
                int sig = BitStuff.encodeIntValue( data, offset );
                if( sig != CALIBRATION_SIGNATURE ) {
                    throw new IllegalArgumentException( "Expected calibration signature but got something else" );
                }
                else {
                    // The four size bytes after the signature are skipped, not read; the component
                    // count starts at byte 8.
                    offset = 8;
                }
            }
            int componentCount = BitStuff.decodeUnsignedShortValue( data, offset );
            offset += 2;
            
            while( componentCount-- > 0 ) {
                // Each component needs eight bytes of tag and length before its payload, so a
                // count larger than the components actually present ends here with an exception.
                if( data.length - offset < 8 ) {
                    throw new IllegalArgumentException( "Calibration data is truncated" );
                }
                int tag = BitStuff.encodeIntValue( data, offset );
                offset += 4;
                long rawSize = BitStuff.decodeUnsignedIntValue( data, offset );
                offset += 4;
                // The declared length must fit in the bytes left after the length field, which
                // keeps the copy loops below inside the array.
                if( rawSize < 0 || rawSize > data.length - offset ) {
                    throw new IllegalArgumentException( "Calibration component size exceeds available data" );
                }
                size    = (int) rawSize;
                
                // A repeated tag replaces the earlier component; a tag matching neither branch has
                // its payload skipped by the offset step below.
                if( tag == BACKGROUND_SIGNATURE ) {
                    byte[] bgdData = new byte[size];
                    for( int i = 0; i < size; i++ ) {
                        bgdData[i] = data[offset+i];
                    }
                    mBackgroundDM = new BackgroundDM( bgdData );
                    bgdData = null;
                }
                else if( tag == PURE_DYE_SIGNATURE ) {
                    byte[] pdyData = new byte[size];
                    for( int i = 0; i < size; i++ ) {
                        pdyData[i] = data[offset+i];
                    }
                    mPureDyeDM = new PureDyeDM( pdyData );
                    pdyData = null;
                }
                offset += size;
            }
        }
    }
    
    public byte[] exportStorableArray( boolean includeSignatureAndSize ) {
        byte[]              exportArray;
        // Components are exported first so their lengths are known before the output array is
        // sized.
        byte[]  backgroundArray = mBackgroundDM != null ? mBackgroundDM.exportStorableArray() : null;
        byte[]  pureDyesArray   = mPureDyeDM    != null ? mPureDyeDM.exportStorableArray() : null;
        int     offset = 0,
                totalLength = 0,
                componentCount = 0;
        
        // determine total length
        
        if( includeSignatureAndSize ) {
            // the container has its own size and its signature before any stuff
            totalLength += 8;
        }

        // two is for the two-byte short componentCount
        totalLength += 2;
        
        if( backgroundArray != null ) {
            componentCount++;
            
            // four is for the BACKGROUND_SIGNATURE; four is for the unsigned int
            // background array size
            totalLength += 8 + backgroundArray.length;
        }
            
        if( pureDyesArray != null ) {
            componentCount++;
            // four is for the PURE_DYE_SIGNATURE; four is for the unsigned int
            // pure dyes array size
            totalLength += 8 + pureDyesArray.length;
        }
            
        // Example: with the header, a 100-byte background and a 50-byte pure-dye block, the total
        // is 8 + 2 + 108 + 58 = 176 bytes.
        exportArray = new byte[totalLength];
        
        // go back and assemble the bytes
        
        if( includeSignatureAndSize ) {
            BitStuff.intBytes( CALIBRATION_SIGNATURE, exportArray, offset );
            // The stored size counts everything after the header, so in the 176-byte example it
            // holds 168.
            BitStuff.unsignedIntBytes( totalLength-8, exportArray, offset+4 );
            offset += 8;
        }
        BitStuff.unsignedShortBytes( componentCount, exportArray, offset );
        offset += 2;
        
        // Background is written before pure dye; the reader accepts either order because it
        // dispatches on the tag.
        if( backgroundArray != null ) {
            BitStuff.intBytes( BACKGROUND_SIGNATURE, exportArray, offset );
            BitStuff.unsignedIntBytes( backgroundArray.length, exportArray, offset+4 );
            
            for( int i = 0; i < backgroundArray.length; i++ )
                exportArray[offset+8+i] = backgroundArray[i];
                
            offset += 8 + backgroundArray.length;
        }
            
        if( pureDyesArray != null ) {
            BitStuff.intBytes( PURE_DYE_SIGNATURE, exportArray, offset );
            BitStuff.unsignedIntBytes( pureDyesArray.length, exportArray, offset+4 );
            
            for( int i = 0; i < pureDyesArray.length; i++ )
                exportArray[offset+8+i] = pureDyesArray[i];
        }
        
        return exportArray;
    }
    
    public void setBackground( BackgroundDM bgd ) {
        mBackgroundDM = bgd;
    }
    
    public BackgroundDM getBackground() {
        return mBackgroundDM;
    }
    
    public void setPureDyes( PureDyeDM pdy ) {
        mPureDyeDM = pdy;
    }
    
    public PureDyeDM getPureDyes() {
        return mPureDyeDM;
    }
}
