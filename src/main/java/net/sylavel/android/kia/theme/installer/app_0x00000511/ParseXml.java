/*
 * Parses a config file into a ConfigXml. It uses a DOM parser with DOCTYPE declarations disallowed
 * where supported, then reads the text of the first category and mid elements with XPath.
 * parseConfigXml wraps each parser and XPath failure in ShakeThemeException. readConfigXml catches
 * that, logs it, and still returns the ConfigXml, whose fields may be unset.
 */
package net.sylavel.android.kia.theme.installer.app_0x00000511;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class ParseXml
{
    public ConfigXml readConfigXml(String path)
    {
    	ConfigXml configXml = new ConfigXml();

    	try
    	{
    		parseConfigXml(configXml, path);
    	}
    	catch (ShakeThemeException e)
    	{
    		C.eLog("ParseXml", "XPathExpressionException", e);
    		// ShakeThemeException.printStackTrace also appends the message to the log file.
    		e.printStackTrace();
    	}
    	
    	return configXml;
    }
    
	public void parseConfigXml(ConfigXml configXml, String path) throws ShakeThemeException
    {
    	try
        {
			DocumentBuilderFactory domFactory = DocumentBuilderFactory.newInstance();
			domFactory.setNamespaceAware(true);
			domFactory.setExpandEntityReferences(false);
			try
			{
				// With this feature, any file that declares a DOCTYPE fails to parse. Parsers that
				// lack the feature throw here, and that exception is ignored.
				domFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			}
			catch (ParserConfigurationException ignored)
			{
				// the platform parser does not support this feature
			}
			DocumentBuilder builder = domFactory.newDocumentBuilder();

			XPathFactory factory = XPathFactory.newInstance();
			XPath xpath = factory.newXPath();

			Document doc = builder.parse(new File(path));

			// In STRING mode the result is the first matching text node in document order, or ""
			// when there is none. For example, <category>ico</category> gives "ico".
			String expr = "//category/text()";
			String category = (String) xpath.evaluate(
					expr, doc, XPathConstants.STRING);

			configXml.setCategory(category);

			expr = "//mid/text()";
			String mid = (String) xpath.evaluate(
					expr, doc, XPathConstants.STRING);

			configXml.setMid(mid);
	    }
	    catch (XPathExpressionException e)
	    {
	    	C.eLog("ParseXml", "XPathExpressionException", e);
	    	throw new ShakeThemeException("ParseXml XPathExpressionException");

	    }
	    catch (ParserConfigurationException e)
	    {
	    	C.eLog("ParseXml", "ParserConfigurationException", e);
	    	throw new ShakeThemeException("ParseXml ParserConfigurationException");
	    }
	    catch (SAXException e)
	    {
	    	C.eLog("ParseXml", "SAXException", e);
	    	throw new ShakeThemeException("ParseXml SAXException");
	    }
	    catch (IOException e)
	    {
	    	C.eLog("ParseXml", "IOException", e);
	    	throw new ShakeThemeException("ParseXml IOException");
	    }
    }
}
