/*
 * Reads every .class entry of one JAR file into memory when constructed, then defines classes from
 * those bytes on demand. The constructor passes over the archive twice: first a ZipFile pass
 * records each entry's size, then a ZipInputStream pass copies each class entry into a buffer
 * keyed by dotted class name. findClass tries the base ClassLoader first and only then defines the
 * class from the cache. Construction fails with IOException if the file is missing or cannot be
 * read as a zip archive.
 */
package com.velvonex.sds.global;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public final class JarClassLoader extends ClassLoader {

	public JarClassLoader(final String jarFileName) throws IOException {
		// Get class names
		mJarFilename = jarFileName;
		readAllClasses();
	}

	public String getJarFileName() {
		return mJarFilename;
	}

	@Override
	public Class findClass(final String className) throws ClassNotFoundException {
		// try the standard ClassLoader method first
		try {
			// ClassLoader's default findClass throws ClassNotFoundException, so lookup normally
			// continues to the in-memory cache.
			return super.findClass(className);
		} catch (ClassNotFoundException notFound) {
			// Ignore and keep going
		}

		final byte[] buf = (byte[]) (mHashCache.get(className));
		if (buf == null) {
			throw new ClassNotFoundException("JarClassLoader - class not found: " + className);
		}
		// The cached bytes stay in the table after the class is defined.
		return defineClass(className, buf, 0, buf.length);

	}

	protected void readAllClasses() throws IOException {

		final File jarFile = new File(mJarFilename);
		if (!jarFile.exists()) {
			throw new IOException("JarClassLoader: file " + mJarFilename + " not found");
		}

		// Create ZipFile to get entries 
		final Hashtable sizes_ = new Hashtable();
		ZipFile zf = null;
		try {
			zf = new ZipFile(mJarFilename);
			final Enumeration e = zf.entries();
			while (e.hasMoreElements()) {
				final ZipEntry ze = (ZipEntry) e.nextElement();
				sizes_.put(ze.getName(), new Integer((int) ze.getSize()));
			}
		} catch (IOException ioe) {
			// The stack trace is printed and the original exception is rethrown to the
			// constructor.
			ioe.printStackTrace(System.err);
			throw ioe;
		} finally {
			try {
				if (zf != null) {
					zf.close();
				}
			} catch (IOException e) {
			}
		}

		zf = null;
		ZipInputStream zis = null;
		try {
			// Loop through JAR file and create classes for each zip entry
			final FileInputStream fis = new FileInputStream(mJarFilename);
			final BufferedInputStream bis = new BufferedInputStream(fis);
			zis = new ZipInputStream(bis);
			ZipEntry ze = null;
			while ((ze = zis.getNextEntry()) != null) {
				if (ze.isDirectory()) {
					continue;
				}

				// Filter out all classes other than ones with ".class"
				final String theName = ze.getName();
				if (theName.endsWith(".class")) {
					// Strips the extension and turns path separators into dots, so "a/b/Foo.class"
					// becomes "a.b.Foo".
					final String className = theName.substring(0, theName.lastIndexOf(".")).replace('/', '.').replace('\\', '.');
					// the stream entry may not know its size; fall back to the size recorded by ZipFile
					final int size = (ze.getSize() < 0) ? ((Integer) (sizes_.get(theName))).intValue() : (int) ze.getSize();
					final byte[] buf = new byte[size];
					int nr = 0, rb = 0;
					// A single read may return fewer bytes than asked, so reads repeat until the
					// buffer is full. At end of entry the loop stops early, leaving the rest of
					// the buffer zeroed.
					while (((size - rb) > 0) && (true)) {
						nr = zis.read(buf, rb, size - rb);
						if (nr < 0) {
							break;
						}
						rb += nr;
					} // end while reading chunks 

					try {
						// The base findClass throws here, so the catch branch is where the buffer
						// is stored.
						if (super.findClass(theName) == null) {
						}
					} catch (ClassNotFoundException notFound) {
						mHashCache.put(className, buf);
					}

				} // end if *.class
			} // end while

		} catch (ZipException ze) {
			ze.printStackTrace(System.err);
			// A malformed archive is reported to the caller as a plain IOException.
			throw new IOException("Zip exception");
		} finally {
			try {
				if (zis != null) {
					zis.close();
				}
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Turns the checked ClassNotFoundException into a NoClassDefFoundError, so callers do not have
	 * to handle a checked exception.
	 */
	static Class classForName(final String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException forName) {
			throw new NoClassDefFoundError(forName.getMessage());
		}
	} // end classForName
	private static final Class[] NOARGS = {};
	private final String mJarFilename;
	/**
	 * Maps dotted class name to raw class bytes. It is filled only during construction.
	 */
	private final Hashtable mHashCache = new Hashtable();

	private static final Class SERIALIZABLE_CLASS;
	static {
		SERIALIZABLE_CLASS = Serializable.class;

	}
}
