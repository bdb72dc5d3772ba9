/*
 * Reads and writes a file laid out as one header block followed by fixed-size records, leaving the
 * byte layout to a RecordInfo callback object. Loading reads the header and passes it to
 * loadHeader with the record count, then hands each record to loadRecord in order, and calls
 * finishLoading from a finally block. Saving truncates the file, lets saveHeader fill the header
 * and calls saveRecord with rising indexes until it returns false, writing each filled buffer,
 * then calls finishSaving. The progress object may be null; when present it receives bounds, notes
 * and values, and it can cancel either loop.
 */
package com.velvonex.sds.file;

import com.velvonex.sds.tools.IProgress;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reads and writes files made of a header followed by fixed-size records.
 */
public class FixedRecordFile
{
	///////////////////////////////////////////////////////////////////////
	// defs for class use
	public interface RecordInfo 
	{
		int getRecordSize();
		int getHeaderSize();
		String getExtension();
		int getRecordsToSaveCount();

		void loadHeader(final byte[] bytes, int recordCount);
		void loadRecord(int recordIndex, final byte[] bytes);
		void finishLoading(IProgress inProgress);
		void saveHeader(final byte[] bytes);
		boolean saveRecord(int recordIndex, final byte[] bytes);
		void finishSaving(IProgress inProgress);
	}	

	public final boolean BUFFER_READING = true;
		
	public static boolean isAcceptableFile( final File f, final String extension )
	{
		// The match ignores case, so "a.TXT" is accepted for ".txt".
		return f.getName().toLowerCase().endsWith(extension.toLowerCase());
	}
	
	///////////////////////////////////////////////////////////////////////
		
	public FixedRecordFile( final File f, final RecordInfo ri )
	{
		mFile = f;
		mRecordInfo = ri;
	}

	/**
	 * Throws when the file cannot be opened. A bufferSize of zero or less, as for an empty file
	 * buffered whole, buffers one byte, because BufferedInputStream rejects zero or less.
	 */
	private final InputStream createInputStream(int bufferSize)
		throws IOException
	{
		return new BufferedInputStream(new FileInputStream(mFile), Math.max(1, bufferSize));
	}
	
	/**
	 * Opening the stream truncates the file; throws when the file cannot be opened. A bufferSize
	 * of zero or less writes unbuffered.
	 */
	private final OutputStream createOutputStream(int bufferSize)
		throws IOException
	{
		OutputStream os = new FileOutputStream( mFile );
		if( bufferSize > 0 )
		{
			os = new BufferedOutputStream( os, bufferSize );
		}
		
		return os;
	}

	public String getName()
	{
		// Removes as many trailing characters as the extension has without checking that the name
		// ends with it, e.g. "run.dat" with ".dat" gives "run".
		return mFile.getName().substring(0, mFile.getName().length()-mRecordInfo.getExtension().length());
	}
	
	///////////////////////////////////////////////////////////////////////
	
	private static void updateProgressNote( IProgress inProgress, String inNote )
	{
		if( inProgress != null )
		{
			inProgress.setProgressNote(inNote);
		}
	}
	
	private static boolean isProgressCancelled( IProgress inProgress )
	{
		boolean cancelled = false;
		
		if( inProgress != null )
		{
			cancelled = inProgress.isProgressCancelled();
		}

		return cancelled;
	}
	
	///////////////////////////////////////////////////////////////////////
	public final int getFileRecordCount()
	{
		// The bytes after the header are divided by the record size and the remainder is dropped:
		// a 1,000-byte file with a 100-byte header and 64-byte records gives 14 records, and the
		// last 4 bytes are ignored.
		return ( (int) mFile.length() - mRecordInfo.getHeaderSize() ) / mRecordInfo.getRecordSize();
	}
	
	private int getBufferSize( int recordsToBuffer )
	{
		// A count of zero or less buffers the whole current file length; otherwise 50 records of
		// 64 bytes give a 3,200-byte buffer.
		return (recordsToBuffer > 0) 
						? (mRecordInfo.getRecordSize() * recordsToBuffer)
						: (int) mFile.length();
	}
						
	public final boolean loadFile(IProgress inProgress)
		throws IOException
	{
		return loadFile( inProgress, 0 );
	}
		
	public final boolean loadFile(IProgress inProgress, int bufRecCount)
		throws IOException
	{
		boolean isOK = true;
		int bufferSize = getBufferSize(bufRecCount);
		InputStream is = createInputStream(bufferSize);
		
		// The count comes from the file length, and it sets both the progress bound and the number
		// of records read.
		int cRecordCount = getFileRecordCount();
		if( inProgress != null )
		{
			inProgress.setProgressBounds(0, cRecordCount);
			inProgress.setProgressNote("Loading file...");
		}
		
		if( is != null )
		{
			try
			{
				byte[] header = new byte[ mRecordInfo.getHeaderSize() ];
				if( is.read(header) != header.length )
				{
					throw new EOFException( "Unexpected end of file" );
				}
				mRecordInfo.loadHeader(header, cRecordCount);
				header = null;
				
				// load record data
				byte[] reading = new byte[ mRecordInfo.getRecordSize() ];
				int index = 0;
				int actuallyRead = 0;
				// One buffer is reused for every record, so loadRecord must copy whatever it keeps
				// before it returns; index always equals index2.
				for( int index2 = 0; index2 < cRecordCount; ++ index2 )
				{
					actuallyRead = is.read(reading);
					if( actuallyRead != reading.length )
					{
						throw new EOFException( "Unexpected end of file" );
					}
					// Cancellation is checked after a record is read but before it is passed on,
					// so that record is dropped and false is returned.
					if( isProgressCancelled(inProgress) )
					{
						isOK = false;
						break;
					}
					
					if( inProgress != null )
					{
						inProgress.setProgressValue(index2);
					}
					mRecordInfo.loadRecord( index, reading );
					++ index;
				}
				reading = null;
			}
			finally
			{
				// This also runs after an end-of-file exception or a cancel.
				mRecordInfo.finishLoading(inProgress);
				is.close();
				is = null;
			}
		}
		
		return isOK;
	}


	public final void saveFile(IProgress inProgress)
		throws IOException
	{
		saveFile( inProgress, 0 );
	}

	public final void saveFile(IProgress inProgress, int bufRecCount)
		throws IOException
	{
		int bufferSize = getBufferSize(bufRecCount);
		// With a count of zero, the buffer is sized from the file length before the stream
		// truncates the file.
		OutputStream os = createOutputStream(bufferSize);
		
		if( inProgress != null )
		{
			inProgress.setProgressBounds(0, mRecordInfo.getRecordsToSaveCount() );
			updateProgressNote(inProgress, "Saving file..." );
		}
		
		if( os != null )
		{
			// save header data
			byte[] header = new byte[ mRecordInfo.getHeaderSize() ];
			mRecordInfo.saveHeader( header );
			os.write(header);
			header = null;
			
			// save record data
			byte[] reading = new byte[ mRecordInfo.getRecordSize() ];
			int index = 0;
			// The loop stops only on cancel or when saveRecord returns false;
			// getRecordsToSaveCount only sets the progress bounds.
			while( !isProgressCancelled(inProgress) )
			{
				if( inProgress != null )
				{
					inProgress.setProgressValue(index);
				}
				// The buffer is not cleared between records, so any bytes saveRecord leaves unset
				// keep the previous record's values.
				if( !mRecordInfo.saveRecord( index, reading ) )
				{
					break;
				}
				os.write(reading);
				
				++ index;
			}
			reading = null;
			mRecordInfo.finishSaving(inProgress);
			os.close();
			os = null;
		}		
	}
	
	///////////////////////////////////////////////////////////////////////
	private File mFile = null;
	private RecordInfo mRecordInfo = null;
}
