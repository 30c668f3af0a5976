/*
 * Fills a caller-supplied OscInfo from an XML file: numeric header values from the first Head
 * element, and channel names from the Item elements under the first CellNames element. ReadOscXml
 * gets a parser from GetDocumentBuilder, then reads tag text through GetNodeValStr and its int and
 * float wrappers. Failures come back as a message string and success as an empty string. Fields of
 * oi that were set before a failure keep their new values.
 */
package Landero;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class XmlParam {
	private DocumentBuilder GetDocumentBuilder() {
		DocumentBuilder db = null;

		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// XML document builder (factory)
		try {
			// do not resolve external entities or DTDs
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			dbf.setExpandEntityReferences(false);
			db = dbf.newDocumentBuilder(); // DOM parser
		} catch (ParserConfigurationException e) {
			db = null;
			e.printStackTrace();
		}
		return db;
	}

	public String ReadOscXml(String sFileName, OscInfo oi) {

		DocumentBuilder db = GetDocumentBuilder();
		// A null builder means the parser factory could not be configured.
		if (db == null)
			return "Ошибка GetDocumentBuilder";

		try {
			// open & parse XML file
			Document doc = db.parse(new File(sFileName));

			// get tag <Head>…</Head> & it is value
			NodeList itemsList = doc.getElementsByTagName("Head");
			if (itemsList != null) {
				Node itemNode = itemsList.item(0);
				Element item = (Element) itemNode;
				// item(0) is null when the document has no Head element, so the whole header is
				// skipped and oi keeps its previous values.
				if (item != null) {
					oi.nContCount = GetNodeValueInt(item, "CountContainer");
					oi.nTimeStep = GetNodeValueInt(item, "ADC_TimeStep");
					// A missing or empty tag yields "", which parseLong rejects with a
					// NumberFormatException that is caught below.
					long lTimeBegin = Long.parseLong(GetNodeValStr(item, "ADC_TimeBegin"));
					// The stored value is divided by 1000000 before being used as epoch
					// milliseconds, so 1500000000 becomes 1500 ms past the epoch.
					Date d = new Date( lTimeBegin/1000000 );
					oi.clTimeBegin = Calendar.getInstance();
					oi.clTimeBegin.setTime(d);
					
					lTimeBegin = Long.parseLong(GetNodeValStr(item, "TimeStart"));
					d = new Date( lTimeBegin/1000000 );
					oi.clTimeStart = Calendar.getInstance();
					oi.clTimeStart.setTime(d);
					
					oi.fCalib1 = GetNodeValueFloat(item, "ADC_CalibCoef1");
					oi.fCalib2 = GetNodeValueFloat(item, "ADC_CalibCoef2");
					oi.fCalib3 = GetNodeValueFloat(item, "ADC_CalibCoef3");
					oi.fCalib4 = GetNodeValueFloat(item, "ADC_CalibCoef4");
					oi.fCalib5 = GetNodeValueFloat(item, "ADC_CalibCoef5");
					oi.fCalib6 = GetNodeValueFloat(item, "ADC_CalibCoef6");

					oi.fCt1 = GetNodeValueFloat(item, "ADC_CT1");
					oi.fCt2 = GetNodeValueFloat(item, "ADC_CT2");
					oi.fCt3 = GetNodeValueFloat(item, "ADC_CT3");
					oi.fCt4 = GetNodeValueFloat(item, "ADC_CT4");
					oi.fCt5 = GetNodeValueFloat(item, "ADC_CT5");
					oi.fCt6 = GetNodeValueFloat(item, "ADC_CT6");
				} 
			}

			// get tag <CellNames>…</CellNames> & it is value
			itemsList = doc.getElementsByTagName("CellNames");
			if (itemsList != null) {
				Node itemNode = itemsList.item(0);
				Element item = (Element) itemNode;
				if (item != null) {
					// and it is sub-items
					// there are need search
					NodeList nl = item.getElementsByTagName("Item");
					int itemsCount = nl.getLength();
					for (int i = 0; i < itemsCount; i++) {
						Node nd = nl.item(i);
						if (nd != null) {
							NamedNodeMap nnm = nd.getAttributes();
							if (nnm.getLength() > 0) {
								// Items without a name attribute are skipped entirely.
								Node n = nnm.getNamedItem("name");
								if (n != null) {
									String sName = n.getNodeValue();
									String sFullName = "";
									n = nnm.getNamedItem("nameFull");
									if (n != null) {
										sFullName = n.getNodeValue();
									}
									// Only type 1 goes to the Ts lists; a missing type or any
									// other number goes to the Tit lists.
									int nType = 0;
									n = nnm.getNamedItem("type");
									if (n != null) {
										// A non-numeric type aborts the whole read, but items
										// added before it stay in the lists.
										nType = Integer.parseInt(n.getNodeValue());
									}
									if (nType == 1) {
										// Names and full names are appended together, and a
										// missing nameFull is stored as "", so both lists of a
										// pair keep matching indices.
										oi.vChanTsNames.add(sName);
										oi.vChanTsFullNames.add(sFullName);
									} else {
										oi.vChanTitNames.add(sName);
										oi.vChanTitFullNames.add(sFullName);
									}
								}
							}
						}
					}
				}
			}

		} catch (FileNotFoundException e) {
			// This catch must come before the IOException one, because FileNotFoundException is a
			// subclass of IOException.
			System.out.println("Файл " + sFileName + " не найден.");
			return "Файл " + sFileName + " не найден.";
		} catch (SAXException e) {
			e.printStackTrace();
			return "SAXException";
		} catch (IOException e) {
			e.printStackTrace();
			return "IOException";
		} catch (NumberFormatException e) {
			e.printStackTrace();
			return "NumberFormatException";
		}

		return "";
	}

	private int GetNodeValueInt(Element item, String sTagName) {
		// A missing tag produces "", which parseInt rejects, so the error reaches ReadOscXml as a
		// NumberFormatException.
		return Integer.parseInt(GetNodeValStr(item, sTagName));
	}

	private float GetNodeValueFloat(Element item, String sTagName) {
		return Float.parseFloat(GetNodeValStr(item, sTagName));
	}

	/**
	 * Takes the first matching descendant at any depth and returns only its first child's value,
	 * or "" when the tag or its content is absent.
	 */
	private String GetNodeValStr(Element item, String sTagName) {
		Node tagNode = item.getElementsByTagName(sTagName).item(0);
		if (tagNode == null)
			return "";
		if (tagNode.getFirstChild() == null)
			return "";
		return tagNode.getFirstChild().getNodeValue();
	}
}
