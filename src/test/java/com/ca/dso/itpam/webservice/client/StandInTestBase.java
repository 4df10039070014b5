/*
 * Starts one in-process server per test class on a free port before its tests and stops it after
 * them. It also builds two clients on the endpoint that start returns, and subclasses share all of
 * these static fields.
 */
package com.ca.dso.itpam.webservice.client;

import java.net.ServerSocket;
import java.util.Properties;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import standin.StandInServer;

/** Starts the stand-in server in-process on a free port, and gets a 4.0 and a 3.0 client from the factory. */
public abstract class StandInTestBase
{
	protected static StandInServer server;
	protected static String endpoint;
	protected static ItpamWebServiceClient client40, client30;

	@BeforeClass
	public static void startStandIn() throws Exception
	{
		server = new StandInServer(StandInServer.settings(new String[] {"port=" + freePort()}));
		endpoint = server.start();
		client40 = new ItpamWebServiceClientFactory().getInstanceOf("", endpoint, "pamadmin", "pamadmin");
		client30 = new ItpamWebServiceClientFactory().getInstanceOf("3.0", endpoint, "pamadmin", "pamadmin");
	}

	@AfterClass
	public static void stopStandIn()
	{
		server.stop();
	}

	protected static int freePort() throws Exception
	{
		// Port 0 lets the system pick a free port, and the socket closes on return so the server
		// can bind that port.
		try (ServerSocket socket = new ServerSocket(0))
		{
			return socket.getLocalPort();
		}
	}

	protected static Properties properties(String... astrNameValues)
	{
		Properties properties = new Properties();
		// Reads the arguments as name, value pairs, so an odd count throws
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < astrNameValues.length; i += 2)
			properties.setProperty(astrNameValues[i], astrNameValues[i + 1]);
		return properties;
	}
}
