/*
 * Loads classes from one jar or zip archive by reading every .class entry into memory when the
 * loader is constructed. readAllClasses opens the archive twice: first with ZipFile to record each
 * entry's declared size, then as a stream to read the bytes, which are cached under the dotted
 * class name. findClass later defines a class from those cached bytes once the superclass lookup
 * fails, so a loader exists only if that eager read succeeded.
 */
package com.velvonex.sds.global;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/*The JarClassLoader Class*/
public final class JarClassLoader extends ClassLoader {
    private static final Class SERIALIZABLE_CLASS = classForName ("java.io.Serializable");
    private final static Class [] NOARGS = new Class[0];
    /**
     * Maps dotted class names, such as com.a.B, to raw class-file bytes; it is filled only while
     * the constructor runs.
     */
    private final Hashtable mHashCache;
    private final String mJarFilename;

    public JarClassLoader(String filename) throws IOException {
        mHashCache = new Hashtable();
        mJarFilename = filename;
        // Reading is eager, so a missing or unreadable archive makes the constructor throw
        // IOException.
        readAllClasses ();
    }

    public String getJarFileName () {
        return mJarFilename;
    }

    /**
     * Find a class in our hashmap which resembles our class file
     * @param classname The String which should refer to a class
     * @return A Class associated with this class name
     **/
    public Class findClass (String classname) throws ClassNotFoundException {
        try {
            return super.findClass (classname);
        }
        catch (ClassNotFoundException e) {
            // Bytes come from the cache built by readAllClasses; a name never stored there gives
            // ClassNotFoundException.
            byte[] buf = (byte[]) mHashCache.get (classname);
            if (buf == null)
                throw new ClassNotFoundException ("JarClassLoader - class not found: " + classname);

            return defineClass (classname, buf, 0, buf.length);
        }
    }

    /**
     * Loop through all of the classes in the JarFile, and add them to the hash map
     * for future reference
     * This should possibly be converted into more of a singleton function, it is so expensive
     **/
    protected void readAllClasses () throws IOException {
      //check if the file exists
      File jarFile = new File(mJarFilename);
      if (!jarFile.exists()) {
        throw new IOException ("JarClassLoader: file " + mJarFilename + " not found");
      }
      // Maps entry name to size from the archive's central directory; the streaming pass needs it
      // because a ZipInputStream entry can report size -1.
      Hashtable sizes_ = new Hashtable ();
      ZipFile zf = null;

      try {
        zf = new ZipFile (mJarFilename);
        Enumeration e = zf.entries ();
        while (e.hasMoreElements ()) {
          ZipEntry ze = (ZipEntry) e.nextElement ();
          sizes_.put (ze.getName (), new Integer ((int) ze.getSize ()));
        }
      }
      catch (IOException ioe) {
        ioe.printStackTrace (System.err);
        throw ioe;
      }
      finally {
        // Errors on close are swallowed so they cannot replace an exception already thrown from
        // the try block.
        try { if (zf != null) zf.close (); } catch (IOException ioe) { }
      }
      zf=null;
      FileInputStream fis = null;
      try {
        // load classes
        fis=new FileInputStream(mJarFilename);
        BufferedInputStream bis = new BufferedInputStream (fis);
        ZipInputStream zis = new ZipInputStream (bis);
        ZipEntry ze = null;
        while ((ze = zis.getNextEntry ()) != null) {
          if (ze.isDirectory ()) {
            continue;
          }
          String theName=ze.getName();
          if (! theName.endsWith (".class")) {
            continue;
          }
          // Strips the extension and turns either separator into dots, so com/a/B.class becomes
          // com.a.B.
          String className = theName.substring (0, theName.lastIndexOf(".")).
        		  replace ('/', '.').replace ('\\', '.');
          // When the stream reports -1, the size recorded in the first pass is used instead.
          int size = (ze.getSize () >= 0) ? (int) ze.getSize () : ((Integer) sizes_.get (theName)).intValue ();
          byte [] buf = new byte[size];

          int rb = 0;
          int tmp = 0;
          // A single read may return fewer bytes than asked, so the loop runs until the buffer is
          // full or the stream ends; after an early end the rest of the buffer stays zero.
          while ((size - rb) > 0) {
            tmp = zis.read (buf, rb, (size - rb));
            if (tmp < 0) {
              break;
            }
            rb += tmp;
          }
          Class cls = null;
          try {
            // Bytes are cached only when this lookup throws ClassNotFoundException; a non-null
            // result skips the entry.
            cls = super.findClass(theName);
            if (cls != null) continue;
          }
          catch (ClassNotFoundException cnfe) {
            mHashCache.put (className, buf);
          }
        }
      }
      catch (ZipException ze) {
        ze.printStackTrace (System.err);
        // Zip format errors reach callers as a plain IOException, so they handle one exception
        // type.
        throw new IOException ("Zip exception");
      }
      finally {
        try { if (fis != null) fis.close (); } catch (IOException ioe) { }
      }
    }

    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError, so the method can
     * initialise a static field without a try block.
     */
    static Class classForName( String name ) {
        try {
        return Class.forName( name );
        }
        catch( ClassNotFoundException forName ) {
        throw new NoClassDefFoundError( forName.getMessage() );
        }
    }

} // End of class JarClassLoader
