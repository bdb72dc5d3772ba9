/*
 * Describes a detector as a set of properties, each kept in the header bytes of its own child
 * component keyed by a four-character signature. Text properties use the platform default charset,
 * color is three RGB bytes, dates are four bytes written by BitStuff, and the standalone flag is
 * one byte. Getters look a child up passing false and setters pass true. Absent children yield
 * defaults: null text and dates, red, and standalone true. The component's own header is a
 * two-byte field that load skips and store fills with the child count.
 */
package com.velvonex.sds.io;

import com.velvonex.sds.tools.BitStuff;

import java.awt.Color;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

public class SDS2DetectorComplexComponent extends StorableComponent {
    public static final int SIGNATURE = BitStuff.encodeIntValue("DETX");
    public static final int SIGNATURE_DYE = BitStuff.encodeIntValue("DYEX");

    public static final int SIGNATURE_NAME = BitStuff.encodeIntValue("DETN");
    public static final int SIGNATURE_REPORTER = BitStuff.encodeIntValue("DYER");
    public static final int SIGNATURE_QUENCHER = BitStuff.encodeIntValue("DYEQ");
    public static final int SIGNATURE_DESCRIPTION = BitStuff.encodeIntValue("DESC");
    public static final int SIGNATURE_COMMENTS = BitStuff.encodeIntValue("COMT");
    public static final int SIGNATURE_COLOR = BitStuff.encodeIntValue("COLR");
    public static final int SIGNATURE_LASTMODIFIED = BitStuff.encodeIntValue("DATM");
    public static final int SIGNATURE_CREATIONDATE = BitStuff.encodeIntValue("DATC");
    public static final int SIGNATURE_OWNER = BitStuff.encodeIntValue("OWNR");
    public static final int SIGNATURE_LOCUS = BitStuff.encodeIntValue("LOCS");
    public static final int SIGNATURE_STANDALONE = BitStuff.encodeIntValue("STDA");

    public SDS2DetectorComplexComponent(StorableComponent inParent) {
        super(SIGNATURE, inParent);
    }

    @Override
    protected boolean isUnique() {
        return false;
    }

    @Override
    protected int loadHeader(InputStream is, int componentSize) throws IOException {
        // Read only to advance the stream, and 2 is the number of header bytes consumed.
        IOStreamUtil.readUnsignedShort(is); // reserved
        return 2;
    }

    @Override
    protected int storeHeader(OutputStream os) throws IOException {
        // Writes the child count where load discards the value, so it has no effect on what is
        // read back.
        IOStreamUtil.writeUnsignedShort(os, getComponentCount()); // reserved (currently component count)
        return 2;
    }

    @Override
    protected StorableComponent createComponentSelf(int sig) {
        StorableComponent sub = null;
        // Only these eleven signatures get a plain child. Any other yields null, with no fallback
        // to the superclass.
        if (sig == SIGNATURE_NAME
                || sig == SIGNATURE_REPORTER
                || sig == SIGNATURE_QUENCHER
                || sig == SIGNATURE_DESCRIPTION
                || sig == SIGNATURE_COMMENTS
                || sig == SIGNATURE_COLOR
                || sig == SIGNATURE_LASTMODIFIED
                || sig == SIGNATURE_CREATIONDATE
                || sig == SIGNATURE_OWNER
                || sig == SIGNATURE_LOCUS
                || sig == SIGNATURE_STANDALONE)
            sub = new StorableComponent(sig, this);
        return sub;
    }

    private String getProperty(int sig) {
        String name = null;
        StorableComponent sc = getUniqueComponentBySignature(sig, false);
        if (sc != null) {
            name = new String(sc.getHeaderBytes());
        }
        return name;
    }

    private void setProperty(int sig, String name) {
        // Null unsets the property by removing every child with this signature, unlike the date
        // setters, which ignore null.
        if (name == null) {
            removeAllSubComponentsForSignature(sig);
            return;
        }

        StorableComponent sc = getUniqueComponentBySignature(sig, true);
        if (sc != null) {
            sc.setHeaderBytes(name.getBytes().clone());
        }
    }

    public String getName() {
        return getProperty(SIGNATURE_NAME);
    }
    public String getReporter() {
        return getProperty(SIGNATURE_REPORTER);
    }
    public String getQuencher() {
        return getProperty(SIGNATURE_QUENCHER);
    }
    public String getDescription() {
        return getProperty(SIGNATURE_DESCRIPTION);
    }
    public String getComments() {
        return getProperty(SIGNATURE_COMMENTS);
    }
    public String getOwner() {
        return getProperty(SIGNATURE_OWNER);
    }
    public String getLocus() {
        return getProperty(SIGNATURE_LOCUS);
    }

    public void setName(String name) {
        setProperty(SIGNATURE_NAME, name);
    }
    public void setReporter(String name) {
        setProperty(SIGNATURE_REPORTER, name);
    }
    public void setQuencher(String name) {
        setProperty(SIGNATURE_QUENCHER, name);
    }
    public void setDescription(String name) {
        setProperty(SIGNATURE_DESCRIPTION, name);
    }
    public void setComments(String name) {
        setProperty(SIGNATURE_COMMENTS, name);
    }
    public void setOwner(String name) {
        setProperty(SIGNATURE_OWNER, name);
    }
    public void setLocus(String name) {
        setProperty(SIGNATURE_LOCUS, name);
    }

    public Color getColor() {
        // Red is the value returned when no COLR child exists.
        Color c = Color.red;
        StorableComponent sc = getUniqueComponentBySignature(SIGNATURE_COLOR, false);
        if (sc != null) {
            byte[] rgb = sc.getHeaderBytes();
            // Each stored byte goes through decodeUnsignedByteValue before reaching the
            // Color(int,int,int) constructor, which accepts only 0 to 255. The header must hold at
            // least three bytes.
            c = new Color(BitStuff.decodeUnsignedByteValue(rgb[0]),
                    BitStuff.decodeUnsignedByteValue(rgb[1]),
                    BitStuff.decodeUnsignedByteValue(rgb[2]));
        }
        return c;
    }

    public void setColor(Color c) {
        StorableComponent sc = getUniqueComponentBySignature(SIGNATURE_COLOR, true);
        if (sc != null) {
            byte[] rgb = new byte[3];
            // Only red, green and blue are stored, so a color's alpha is lost and reads back
            // opaque.
            rgb[0] = BitStuff.encodeUnsignedByteValue(c.getRed());
            rgb[1] = BitStuff.encodeUnsignedByteValue(c.getGreen());
            rgb[2] = BitStuff.encodeUnsignedByteValue(c.getBlue());
            sc.setHeaderBytes(rgb);
        }
    }

    /**
     * Returns null when no DATC child exists.
     */
    public Date getCreationDate() {
        Date d = null;
        StorableComponent sc = getUniqueComponentBySignature(SIGNATURE_CREATIONDATE, false);
        if (sc != null) {
            d = BitStuff.decodeDateValue(sc.getHeaderBytes(), 0);
        }
        return d;
    }

    public void setCreationDate(Date d) {
        // A null date leaves any stored creation date unchanged rather than removing it.
        if (d == null) {
            return;
        }
        StorableComponent sc = getUniqueComponentBySignature(SIGNATURE_CREATIONDATE, true);
        if (sc != null) {
            // A four-byte buffer is filled by encodeDateValue from offset 0, the same offset
            // getCreationDate decodes from.
            byte[] headerBytes = new byte[4];
            BitStuff.encodeDateValue(d, headerBytes, 0);
            sc.setHeaderBytes(headerBytes);
        }
    }

    public Date getModificationDate() {
        Date d = null;
        StorableComponent sc = getUniqueComponentBySignature(SIGNATURE_LASTMODIFIED, false);
        if (sc != null) {
            d = BitStuff.decodeDateValue(sc.getHeaderBytes(), 0);
        }
        return d;
    }

    public void setModificationDate(Date d) {
        // As with the creation date, null is ignored and the stored value is kept.
        if (d == null) {
            return;
        }
        StorableComponent sc = getUniqueComponentBySignature(SIGNATURE_LASTMODIFIED, true);
        if (sc != null) {
            byte[] headerBytes = new byte[4];
            BitStuff.encodeDateValue(d, headerBytes, 0);
            sc.setHeaderBytes(headerBytes);
        }
    }

    public boolean isStandalone() {
        // Defaults to true when no STDA child exists, so a detector reads as standalone until set
        // otherwise.
        boolean b = true;
        StorableComponent sc = getUniqueComponentBySignature(SIGNATURE_STANDALONE, false);
        if (sc != null) {
            // Only the first header byte matters, and any nonzero value means true.
            b = (sc.getHeaderBytes()[0] != 0);
        }
        return b;
    }

    public void setStandalone(boolean flag) {
        StorableComponent sc = getUniqueComponentBySignature(SIGNATURE_STANDALONE, true);
        if (sc != null) {
            byte[] headerBytes = new byte[1];
            // Stored as a single byte, 1 or 0, which isStandalone reads back.
            headerBytes[0] = (byte)(flag ? 1 : 0);
            sc.setHeaderBytes(headerBytes);
        }
    }
}
