/*
 * Runs a 3.0 client's date parsing and host error handling with no server to answer. Each date
 * string is either parsed or refused with a message built from the client's message bundle. A call
 * made to a host name that can't be resolved must come back as ItpamUnknownHostException. The
 * client points at a name under the reserved .invalid domain, which never resolves, so nothing
 * sent here can be answered.
 */
package com.ca.dso.itpam.webservice.client;

import static org.junit.Assert.*;

import java.text.SimpleDateFormat;
import java.util.ResourceBundle;

import org.junit.Test;

/** The clients' own code where no server is needed: date parsing, and a host that can't be resolved. */
public class ClientWithoutServerTest
{
	private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("com.ca.dso.itpam.webservice.client.resource.Message");

	private final ItpamWebServiceClient client;

	public ClientWithoutServerTest() throws Exception
	{
		client = new ItpamWebServiceClient_3_0("3.0", "http://no-such-host.invalid/axis2/services/ItpamService", "user", "password");
	}

	@Test
	public void getDateFromStringReadsEachLayout() throws Exception
	{
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		assertEquals("2012-03-15 00:00:00", format.format(client.getDateFromString("2012-03-15")));
		assertEquals("2012-03-15 00:00:00", format.format(client.getDateFromString("2012/03/15")));
		assertEquals("2012-03-15 00:00:00", format.format(client.getDateFromString("03-15-2012")));
		// Layouts without seconds give zero seconds, and date-only layouts give midnight; the
		// month-first layouts read 03-15-2012 and 03/15/2012 as March 15.
		assertEquals("2012-03-15 12:30:00", format.format(client.getDateFromString("03/15/2012 12:30")));
		assertEquals("2012-03-15 12:30:45", format.format(client.getDateFromString("2012-03-15 12:30:45")));
	}

	@Test
	public void getDateFromStringRefusesWithTheBundleText() throws Exception
	{
		assertDateRefused("tomorrow", "E_INVALID_DATE_FORMAT");
		assertDateRefused("2012-03-15 10:3", "E_INVALID_TIME_FORMAT");
		assertDateRefused("2012-xx-15", "E_DATE_PARSING_EXCEPTION");
		assertDateRefused("", "E_MISSING_PARAMETER");
		assertDateRefused(null, "E_MISSING_PARAMETER");
	}

	private void assertDateRefused(String strDate, String strKey) throws Exception
	{
		try
		{
			client.getDateFromString(strDate);
			fail("accepted " + strDate);
		}
		catch (ItpamWebServiceClient.ItpamStringToDateException e)
		{
			// The expected message is the bundle text for the key, then a colon and a space, then
			// the input as given, so a null input is expected to show as null.
			assertEquals(BUNDLE.getString(strKey) + ": " + strDate, e.getMessage());
		}
	}

	@Test
	public void unresolvableHostGivesItpamUnknownHostException() throws Exception
	{
		try
		{
			client.getServerStatus();
			fail("reached a host that can't be resolved");
		}
		catch (ItpamWebServiceClient.ItpamUnknownHostException e)
		{
			// Only the start of the message is compared: two bundle texts joined by a semicolon
			// and a space, with whatever follows left unchecked.
			assertTrue(e.getMessage(), e.getMessage().startsWith(BUNDLE.getString("E_METHOD_GET_PROCESS_STATUS") + "; " + BUNDLE.getString("E_INVALID_HOST")));
		}
	}
}
