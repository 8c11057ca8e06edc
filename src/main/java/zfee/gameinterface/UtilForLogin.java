/*
 * Reads raw bytes from files or UTF-8 text from app assets, and turns an XML settings text into
 * process-wide static fields. getfeeIdFromXml strips a leading byte order mark, then passes the
 * text to a SAX handler whose callbacks write straight into the public statics (carrier switches,
 * logo flags, app ids and the lt_ strings). Callers must run it before reading those fields; until
 * then the fields keep their declared defaults. Values are only overwritten, never reset, so a
 * second parse keeps any field the new text omits.
 */
package zfee.gameinterface;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class UtilForLogin {
	private static Context zjContext;
	public static String imsi = "";

	/**
	 * Returns true whenever the canonical path string differs from the absolute one, for example
	 * when resolution follows a link or collapses a '..' segment; if canonicalisation throws
	 * IOException the result stays false.
	 */
	public static boolean isSymblic(File f) {
		boolean isLink = false;
		try {
			String canonicalPath = f.getCanonicalPath();
			String absolutePath = f.getAbsolutePath();
			if (!canonicalPath.equals(absolutePath)) {
				isLink = true;
			}
		} catch (IOException e) {
		}
		return isLink;
	}

	public static byte[] readWholeFile(String fname) throws IOException {
		File file = new File(fname);
		// The buffer is sized from the file length at call time, cast to int, and filled by a
		// single read call.
		int bytes = (int) file.length();
		FileInputStream fin = new FileInputStream(file);
		byte[] buff = new byte[bytes];
		fin.read(buff);
		fin.close();

		return buff;
	}

	public static String readFile(Context context, String fileName) {
		InputStream is = null;
		ByteArrayOutputStream bos = null;
		try {

			is = context.getAssets().open(fileName);
			bos = new ByteArrayOutputStream();
			byte[] data = new byte[512];
			int len = 0;
			// Copies 512-byte chunks until read returns -1, so the asset is decoded as one UTF-8
			// string only after it is fully buffered; any IO failure yields null rather than a
			// partial string.
			while ((len = is.read(data)) > -1) {
				bos.write(data, 0, len);
			}
			String s = new String(bos.toByteArray(), "utf-8");
			return s;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (is != null)
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			if (bos != null)
				try {
					bos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
	}

	public static byte SMS_Type = 0;
	public static boolean useMM = false;
	public static boolean useJD = false;
	public static boolean useDX = false;
	public static boolean useLT = false;
	public static boolean showJDLogo = true;
	public static boolean showLTLogo = true;
	public static int SMS_OK = 1;
	public static int SMS_CANCEL = 2;
	public static String APPID = "";
	public static String APPKEY = "";
	public static int skin = 1; // 换肤
	public static int DX_CPID = 0;

	public static void getfeeIdFromXml(final Context context, String xmlText) {
		try {
			// trim() runs before the mark check, and an empty string fails on bytes[0]; the outer
			// catch absorbs that, so empty input just returns.
			byte[] bytes = xmlText.trim().getBytes();
			int index = 0;
			byte[] withoutBom;
			// skip a leading UTF-8 byte order mark
			if (bytes[0] == (byte) 239 && bytes[1] == (byte) 187
					&& bytes[2] == (byte) 191) {
				index = 3;
				// With a mark, a 10-byte input gives a 7-byte copy starting at bytes[3]; without
				// one, the copy is the same length as the input.
				withoutBom = new byte[bytes.length - 3];
				Log.v("Util", "文件头有错误");
			} else {
				withoutBom = new byte[bytes.length];
			}
			int count = 0;
			while (index < bytes.length) {
				withoutBom[count] = bytes[index];
				count++;
				index++;
			}
			xmlText = new String(withoutBom, "utf-8");
			Log.v("Util", "Response.xml=" + xmlText);
			// Reached when the text held nothing but the mark.
			if ("".equals(xmlText)) {
				return;
			}
			ContentHandler handler = new DefaultHandler() {
				String tagName;
				// Set for every element except Inf and cleared on each end tag, so text between
				// tags, such as indentation after a closing tag, never reaches the string fields
				// below.
				boolean flag = false;

				public void startDocument() throws SAXException {
					System.out.println("--------start----------");
				}

				public void endDocument() throws SAXException {
					System.out.println("--------end----------");
				}

				public void startElement(String uri, String localName,
						String qName, Attributes attributes)
						throws SAXException {
					// Matching uses localName, and tagName keeps the last opened element even
					// after it closes.
					tagName = localName;
					Log.w("flag", tagName);
					if (tagName.equals("Inf")) {
						flag = false;
					} else {
						flag = true;
					}

				}

				public void endElement(String uri, String localName,
						String qName) throws SAXException {
					flag = false;
				}

				public void characters(char[] ch, int start, int length)
						throws SAXException {
					char text[] = new char[length];
					for (int i = 0; i < length; i++) {
						text[i] = ch[i + start];
					}
					String value = String.valueOf(text);
					try {
						// These switch tags are matched without the flag but accept only the exact
						// texts 0 or 1, so whitespace left under a stale tagName is ignored; for
						// example <Operators_mm>1</Operators_mm> sets useMM to true, while a value
						// of 2 leaves it unchanged.
						if (tagName.equals("Operators_lt") && value != null && (value.equals("0")||value.equals("1"))) {
								useLT = value.equals("1") ? true : false;

						} else if (tagName.equals("Operators_mm")
								&& value != null&& (value.equals("0")||value.equals("1"))) {
							useMM = value.equals("1") ? true : false;

						} else if (tagName.equals("Operators_jd")
								&& value != null&& (value.equals("0")||value.equals("1"))) {
							useJD = value.equals("1") ? true : false;

						}else if (tagName.equals("showjdlogo")
								&& value != null&& (value.equals("0")||value.equals("1"))) {
							showJDLogo = value.equals("1") ? true : false;

						} else if (tagName.equals("showltlogo")
								&& value != null&& (value.equals("0")||value.equals("1"))) {
							showLTLogo = value.equals("1") ? true : false;

						}else if (tagName.equals("Operators_lt_feetype")
								&& value != null&& (value.equals("0")||value.equals("1")||value.equals("2"))) {
							// Only 0, 1 or 2 reach parseByte, so it cannot throw here.
							LT_feeType = Byte.parseByte(value);

						}else if (tagName.equals("Operators_dx")
								&& value != null&& (value.equals("0")||value.equals("1"))) {
							useDX = value.equals("1")?true:false;
						}
						if (flag) {
							System.out.println("###################" + value);
							if (tagName.equals("APPID")) {
								APPID = value;
							} else if (tagName.equals("APPKEY")) {
								APPKEY = value;
							}else if (tagName.equals("dxcpid")) {
								// A non-numeric dxcpid makes parseInt throw; the empty catch below
								// swallows it and DX_CPID keeps its previous value.
								UtilForLogin.DX_CPID = Integer.parseInt(value);
							}else if (tagName.equals("lt_appid")) {
								lt_appid = value;
							}else if (tagName.equals("lt_packageType")) {
								lt_packageType = value;
							}else if (tagName.equals("lt_appid")) {
								lt_appid = value;
							}else if (tagName.equals("lt_cpCode")) {
								lt_cpCode = value;
							}else if (tagName.equals("lt_cpId")) {
								lt_cpId = value;
							}else if (tagName.equals("lt_companyName")) {
								lt_companyName = value;
							}else if (tagName.equals("lt_telphone")) {
								lt_telphone = value;
							}else if (tagName.equals("lt_appName")) {
								lt_appName = value;
							}else if (tagName.equals("lt_uid")) {
								lt_uid = value;
							}
						}

					} catch (Exception e) {

					}
				}
			};
			// Any parse error is caught below and printed, and fields set before the error keep
			// their new values.
			Xml.parse(xmlText, handler);
		} catch (Exception parseError) {
			parseError.printStackTrace();
		}
	}

	/**
	 * Filled by the parser: LT_feeType by its Operators_lt_feetype branch, which accepts 0, 1 or
	 * 2, and the lt_ strings by the flag-gated block.
	 */
	public static byte LT_feeType = 0;
	public static String lt_packageType="";
	public static String lt_appid="";
	public static String lt_cpCode="";
	public static String lt_cpId="";
	public static String lt_companyName="";
	public static String lt_telphone="";
	public static String lt_appName="";
	public static String lt_uid="";
}
