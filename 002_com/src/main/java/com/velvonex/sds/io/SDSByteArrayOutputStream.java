package com.velvonex.sds.io;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

/*
 * This class is needed to avoid extra memory allocation and copying
 * of data when we copy from one bytearrayoutputstream to another
 * or write from bytearrayoutputstream to the output stream.
 * The written byte buffers are kept as they are and
 * method writeTo writes them directly without copying.
 */
public class SDSByteArrayOutputStream extends ByteArrayOutputStream {
    final ArrayList list = new ArrayList();

    public byte getByteAt(int offset) throws IOException{
        // this can be optimized for speed by keeping the offsets
        // of the buffers rather than running from the beginning
        // and adding up offsets
        int index = 0;
        int listSize = list.size();
        for(int i = 0; i < listSize;i++){
            byte[] data = (byte[])list.get(i);
            if(index <= offset && offset < index + data.length){
                return data[offset - index];
            }

            index += data.length;
        }

        throw new IOException("Offset out of range");
    }

    public void setByteAt(int offset, byte value) throws IOException{
        int index = 0;
        int listSize = list.size();
        for(int i = 0; i < listSize;i++){
            byte[] data = (byte[])list.get(i);
            if(index <= offset && offset < index + data.length){
                data[offset - index] = value;
                return;
            }

            index += data.length;
        }

        throw new IOException("Offset out of range");
    }

    private int mSize = 0;
    public  synchronized void write(byte[] b, int off, int len) {
        // only a slice of b is wanted, so keep a copy of just that slice
        if (off != 0 || len != b.length) {
            byte[] slice = new byte[len];
            System.arraycopy(b, off, slice, 0, len);
            b = slice;
        }
        list.add(b);
        mSize += len;
    }

    public synchronized void writeTo(OutputStream out) throws IOException {
        for(int i = 0; i < list.size();i++){
            out.write((byte[])list.get(i));
        }

        //no close method required
    }

    public synchronized int getSize() {
        return mSize;
    }

    public synchronized int size() {
        return mSize;
    }

    public synchronized void reset() {
        super.reset();
        list.clear();
        mSize = 0;
    }

    public synchronized byte[] toByteArray(){
        byte[] data = new byte[mSize];
        int index = 0;
        for(int i = 0; i < list.size();i++){
            byte[] b = (byte[])list.get(i);
            System.arraycopy(b, 0, data, index, b.length);
            index += b.length;
        }

        return data;
    }

    public synchronized void write(int i){
        byte[] b = new byte[1];
        b[0] = (byte)i;
        list.add(b);
        mSize++;
    }
}
