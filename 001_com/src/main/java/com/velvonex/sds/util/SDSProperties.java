/*
 * Parses a properties stream into this table with a single-char state machine in place of the
 * inherited loader. Each pass of the outer loop starts at a line, reads one key and one value, and
 * puts them, so a later line with the same key overwrites an earlier one. Escapes and line
 * continuations are resolved while the value is read.
 */
package com.velvonex.sds.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class SDSProperties extends Properties
{
    public SDSProperties()
    {
       
    }
    
	/**
	 * Reads "key=value" lines. Lines starting with '#' or '!' are comments,
	 * a trailing backslash continues the value on the next line, and
	 * \n, \r, \t and \\uXXXX escapes are decoded in values.
	 */
	@Override
	public synchronized void load(InputStream inStream) throws IOException
	{
		// buf holds the key, then is reused for the value; it starts at 80 chars and doubles when
		// full, so the 81st char grows it to 160.
		int buflen = 80;
		char[] buf = new char[buflen];
		int bufindx = 0;
		// A -1 from the stream ends load and keeps the entries already put.
		int ch = inStream.read();
		while (true)
		{
			switch (ch)
			{
			case -1:
				return;

			// Whitespace and blank lines before a key are skipped here, so indented lines still
			// parse.
			case '\t':
			case '\n':
			case '\r':
			case ' ':
				ch = inStream.read();
				continue;

			case '!':
			case '#':
				// skip the comment line
				do
				{
					ch = inStream.read();
				} while (ch >= 0 && ch != '\n' && ch != '\r');
				continue;

			default:
			{
				// read the key
				bufindx = 0;
				// The key ends at '=', a tab, a line end or end of stream; spaces stay in it, so
				// "a b=1" stores the key "a b".
				for (; ch >= 0 && ch != '=' && ch != '\t' && ch != '\n' && ch != '\r'; ch = inStream.read())
				{
					if (bufindx >= buflen)
					{
						buflen *= 2;
						char[] nbuf = new char[buflen];
						System.arraycopy(buf, 0, nbuf, 0, buf.length);
						buf = nbuf;
					}
					buf[bufindx++] = (char) ch;
				}
				for (; ch == ' ' || ch == '\t'; ch = inStream.read()) {}
				if (ch == '=' || ch == ':')
				{
					ch = inStream.read();
				}
				for (; ch == ' ' || ch == '\t'; ch = inStream.read()) {}
				String key = new String(buf, 0, bufindx);

				// read the value
				bufindx = 0;
				while (ch >= 0 && ch != '\n' && ch != '\r')
				{
					int next = 0;
					escape:
					{
						if (ch == '\\')
						{
							switch (ch = inStream.read())
							{
							case '\n':
								break;
							case '\r':
								// After backslash-CR, an LF, space or tab goes on to the
								// continuation below; any other char restarts the loop as the next
								// value char.
								if ((ch = inStream.read()) != '\n' && ch != ' ' && ch != '\t')
								{
									continue;
								}
								break;
							case 'n':
								ch = '\n';
								next = inStream.read();
								break escape;
							case 'r':
								ch = '\r';
								next = inStream.read();
								break escape;
							case 't':
								ch = '\t';
								next = inStream.read();
								break escape;
							case 'u':
							{
								// Extra 'u's are skipped, then up to four hex digits are shifted
								// in, so 0041 gives 0, 0, 4, then 4*16+1 = 65, 'A'; a non-hex char
								// ends the digits early.
								while ((ch = inStream.read()) == 'u') {}
								int d = 0;
								hex:
								for (int i = 0; i < 4; i++)
								{
									next = inStream.read();
									switch (ch)
									{
									case '0':
									case '1':
									case '2':
									case '3':
									case '4':
									case '5':
									case '6':
									case '7':
									case '8':
									case '9':
										d = (d << 4) + ch - '0';
										break;
									case 'A':
									case 'B':
									case 'C':
									case 'D':
									case 'E':
									case 'F':
										d = (d << 4) + 10 + ch - 'A';
										break;
									case 'a':
									case 'b':
									case 'c':
									case 'd':
									case 'e':
									case 'f':
										d = (d << 4) + 10 + ch - 'a';
										break;
									default:
										break hex;
									}
									ch = next;
								}
								ch = d;
								break escape;
							}
							default:
								// Any other escaped char is stored as is, so \= gives '='.
								next = inStream.read();
								break escape;
							}
							// line continuation: skip leading whitespace on the next line
							while ((ch = inStream.read()) == ' ' || ch == '\t') {}
							continue;
						}
						next = inStream.read();
					}
					if (bufindx >= buflen)
					{
						buflen *= 2;
						char[] nbuf = new char[buflen];
						System.arraycopy(buf, 0, nbuf, 0, buf.length);
						buf = nbuf;
					}
					buf[bufindx++] = (char) ch;
					ch = next;
				}
				String val = new String(buf, 0, bufindx);
				put(key, val);
				continue;
			}
			}
		}
	}
}
