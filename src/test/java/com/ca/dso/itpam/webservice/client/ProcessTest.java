/*
 * Checks the client factory, the server's version and status, and the life of process instances
 * through client40 and client30. The instance tests start processes with parameters, attachments
 * and schedules, read status and logs, change state, archive and delete. One test runs a second
 * StandInServer, reporting version 3.1 on a free port, to see which client class the factory
 * picks, and stops it in finally. Several tests compare what the two client classes send for the
 * same call. Error cases are checked by exception type and by the bundle text in the message.
 */
package com.ca.dso.itpam.webservice.client;

import static org.junit.Assert.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.ResourceBundle;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.Vector;

import org.junit.Test;

import standin.StandInServer;

/** The client, the server's version and status, and processes, against the stand-in. */
public class ProcessTest extends StandInTestBase
{
	private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("com.ca.dso.itpam.webservice.client.resource.Message");

	@Test
	public void factoryHandsBackTheClientForTheServersVersion() throws Exception
	{
		assertEquals(ItpamWebServiceClient_4_0.class, client40.getClass());
		// For a server at 3.1 the factory is expected to pick the 3.0 client, while the version it
		// keeps as target is 3.1.
		assertEquals(ItpamWebServiceClient_3_0.class, client30.getClass());
		StandInServer old = new StandInServer(StandInServer.settings(new String[] {"port=" + freePort(), "version=3.1"}));
		try
		{
			// With an empty version the choice rests on the version the server reports; the value
			// old.start() returns serves as the endpoint.
			ItpamWebServiceClient client = new ItpamWebServiceClientFactory().getInstanceOf("", old.start(), "pamadmin", "pamadmin");
			assertEquals(ItpamWebServiceClient_3_0.class, client.getClass());
			assertEquals("3.1", client.get_strTargetEndpointVersion());
		}
		finally
		{
			old.stop();
		}
	}

	@Test
	public void factoryRefusesANewerVersionAndAServerThatDoesNotAnswer() throws Exception
	{
		try
		{
			// Asking for 5.0 while the server reports 4.2 is refused with a message naming both
			// versions.
			new ItpamWebServiceClientFactory().getInstanceOf("5.0", endpoint, "pamadmin", "pamadmin");
			fail("accepted a version newer than the server's");
		}
		catch (ItpamWebServiceClientFactory.ItpamWebServiceClientFactoryException e)
		{
			assertEquals("The specified target end point version 5.0 is not compatible with the retrieved PAM version 4.2", e.getMessage());
		}
		try
		{
			// Nothing listens on a free port, so the version call fails, and the factory wraps
			// that failure as an unexpected exception naming the get-version-info method.
			new ItpamWebServiceClientFactory().getInstanceOf("", "http://127.0.0.1:" + freePort() + "/axis2/services/ItpamService", "pamadmin", "pamadmin");
			fail("a server that doesn't answer gave a client");
		}
		catch (ItpamWebServiceClientFactory.ItpamWebServiceClientFactoryException e)
		{
			assertTrue(e.getMessage(), e.getMessage().startsWith("Unexpected exception '" + BUNDLE.getString("E_METHOD_GET_VERSION_INFO")));
		}
	}

	@Test
	public void serverVersion() throws Exception
	{
		assertEquals("4.2", client40.getITPamVersionInfo());
		// Both clients report the server's version, not the version of their own class.
		assertEquals("4.2", client30.getITPamVersionInfo());
	}

	@Test
	public void serverStatusCountsTheInstances() throws Exception
	{
		String strBefore = client40.getServerStatus();
		assertTrue(strBefore, strBefore.startsWith("Running, version 4.2"));
		client40.startProcess("/Processes/Hello", null, null, null, null, null);
		// The status text changes after a start, as it counts the instances.
		assertNotEquals(strBefore, client40.getServerStatus());
	}

	@Test
	public void startProcessKeepsParametersAttachmentsAndOptions() throws Exception
	{
		Path file = Files.createTempFile("report", ".txt");
		Files.write(file, "hello".getBytes());
		// The six-argument form. The attachment Properties maps a name to a local file, and the
		// Files parameter then holds the attachment's name.
		long lId = client30.startProcess("/Processes/Hello", properties("Host", "alpha"), null, null, "Files", properties("report.txt", file.toString()));
		ItpamWebServiceClient.ItpamProcessStatus status = client40.getProcessStatus(lId);
		assertEquals("Completed", status.getProcessState());
		assertEquals("alpha", status.getParameters().getProperty("Host"));
		assertEquals("report.txt", status.getParameters().getProperty("Files"));

		// The nine-argument form adds tag, auto-archive flag and priority. A start in 2099 stays
		// Queued, and the tag finds it with 0 as the id.
		long lLater = client40.startProcess("/Processes/Hello", null, "2099-01-01", "10:30:00", "tag-later", true, "high", null, null);
		assertEquals("Queued", client40.getProcessStatus(lLater).getProcessState());
		assertEquals(Long.toString(lLater), client40.getProcessStatus(0, "tag-later").getProcessId());
	}

	@Test
	public void processStatusByIdAndByTag() throws Exception
	{
		long lId = client40.startProcess("/Processes/Hello", properties("Host", "beta"), null, null, "tag-status", false, "low", null, null);
		ItpamWebServiceClient.ItpamProcessStatus status = client40.getProcessStatus(lId);
		assertEquals(Long.toString(lId), status.getProcessId());
		assertEquals("Hello", status.getProcessDisplayName());
		assertEquals("Hello_" + lId, status.getProcessInstanceName());
		assertEquals("/Processes/Hello", status.getProcessLibraryPathName());
		assertEquals("beta", status.getParameters().getProperty("Host"));
		// The sender is the loopback address the test calls from, and the connection id is the
		// user name.
		assertEquals("127.0.0.1", status.getSenderAddress());
		assertEquals("pamadmin", status.getConnectionId());
		assertEquals("Completed", status.getMessage());
		assertEquals("INFO", status.getMessageStatus());
		assertNotNull(status.getSubmissionTime());
		assertEquals(Long.toString(lId), client40.getProcessStatus(0, "tag-status").getProcessId());
	}

	@Test
	public void abortSuspendAndResumeChangeTheState() throws Exception
	{
		long lId = client40.startProcess("/Processes/ChangeApproval", null, null, null, null, null);
		assertEquals("Waiting", client40.getProcessStatus(lId).getProcessState());
		client40.suspendProcess(lId);
		assertEquals("Suspended", client40.getProcessStatus(lId).getProcessState());
		client40.resumeProcess(lId);
		assertEquals("Waiting", client40.getProcessStatus(lId).getProcessState());
		try
		{
			// Resuming an instance that isn't suspended is refused by the server, with the
			// instance's state in the message.
			client40.resumeProcess(lId);
			fail("resumed an instance that runs");
		}
		catch (ItpamWebServiceClient.ItpamWebServiceClientException e)
		{
			assertTrue(e.getMessage(), e.getMessage().contains("Cannot resume process instance " + lId + " in state Waiting"));
		}
		client40.abortProcess(lId);
		assertEquals("Aborted", client40.getProcessStatus(lId).getProcessState());
	}

	@Test
	public void processLogsFilteredByLevelAndCategory() throws Exception
	{
		long lId = client40.startProcess("/Processes/Hello", properties("Host", "gamma"), null, null, null, null);
		// Null level and categories return every entry. INFO with Execution keeps only Execution
		// entries above DEBUG, which must be fewer.
		Vector<ItpamWebServiceClient.ItpamProcessLogEntry> all = client40.getProcessLogs(lId, null, null);
		Vector<ItpamWebServiceClient.ItpamProcessLogEntry> some = client40.getProcessLogs(lId, "INFO", new String[] {"Execution"});
		assertTrue(all.stream().anyMatch(entry -> entry.getLevel().equals("DEBUG") && entry.getMessage().equals("Parameter Host=gamma")));
		assertFalse(some.isEmpty());
		assertTrue(some.size() < all.size());
		for (ItpamWebServiceClient.ItpamProcessLogEntry entry : some)
			assertTrue(entry.getCategory().equals("Execution") && !entry.getLevel().equals("DEBUG"));
		assertEquals("Completed", some.lastElement().getMessage());
		// In a zone where it is now half past three in the afternoon, the time stamp reads 15.
		TimeZone zone = TimeZone.getDefault();
		// The offset makes the local time of day, (now + offset) mod 86400000, equal 55800000 ms,
		// which is 15:30. At 09:00 UTC (32400000) it gives 23400000, or +6:30. At 01:00 UTC the
		// raw 52200000 is over twelve hours and becomes -34200000, or -9:30.
		long lOffset = Math.floorMod(55800000L - System.currentTimeMillis(), 86400000L);
		TimeZone.setDefault(new SimpleTimeZone((int) (lOffset > 43200000L ? lOffset - 86400000L : lOffset), "Afternoon"));
		try
		{
			// Characters 11 and 12 hold the hour, so the assertion expects the stored time stamp
			// to be formatted in the default zone in force at the moment getTimeStamp is called.
			assertEquals("15", some.lastElement().getTimeStamp().substring(11, 13));
		}
		finally
		{
			// The default zone is shared by the whole JVM, so it is put back even when the
			// assertion fails.
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void controlInstanceArchivesByRootUuidInstanceIdOrTag() throws Exception
	{
		long lFirst = client40.startProcess("/Processes/Hello", null, null, null, null, null);
		long lSecond = client40.startProcess("/Processes/Hello", null, null, null, null, null);
		client40.startProcess("/Processes/Hello", null, null, null, "tag-archive", false, null, null, null);
		String strRootUuid = client40.getProcessStatus(lFirst).getParameters().getProperty("RootUUID");
		// controlInstance takes a root UUID, an instance id or a tag, with null or 0 for the ones
		// not used, and answers with a text naming the archived instance.
		assertEquals("Archived process instance " + lFirst, client40.controlInstance(strRootUuid, 0, null));
		assertEquals("Archived process instance " + lSecond, client40.controlInstance(null, lSecond, null));
		assertTrue(client40.controlInstance(null, 0, "tag-archive").startsWith("Archived process instance"));
		try
		{
			// The 3.0 client refuses the call itself, with the bundle text followed by its
			// version.
			client30.controlInstance(null, lSecond, null);
			fail("a 3.0 client controlled an instance");
		}
		catch (ItpamWebServiceClient.ItpamMethodNotSupportedException e)
		{
			assertEquals(BUNDLE.getString("E_METHOD_NOT_SUPPORTED") + " 3.0", e.getMessage());
		}
	}

	@Test
	public void deleteArchivedInstancesDeletesThoseArchivedInTheRange() throws Exception
	{
		// The sixth argument is the auto-archive flag, so only this instance is archived once it
		// completes.
		long lArchived = client40.startProcess("/Processes/Hello", null, null, null, null, true, null, null, null);
		long lKept = client40.startProcess("/Processes/Hello", null, null, null, null, false, null, null, null);
		String strToday = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		// A range in 2000 covers no archive, so the instance is still found. The range of today
		// then deletes it, while the unarchived instance stays.
		client40.deleteArchivedInstances("2000-01-01", "2000-12-31");
		client40.getProcessStatus(lArchived);
		client40.deleteArchivedInstances(strToday, strToday);
		client40.getProcessStatus(lKept);
		try
		{
			client40.getProcessStatus(lArchived);
			fail("an archived instance outlived its deletion");
		}
		catch (ItpamWebServiceClient.ItpamEntityNotFoundException e)
		{
			assertTrue(e.getMessage(), e.getMessage().contains("Process instance " + lArchived + ": instance does not exist"));
		}
	}

	@Test
	public void wrongCredentialsGiveItpamUserPermissionsException() throws Exception
	{
		try
		{
			// A client built directly with a wrong password fails on its first call, with the
			// access-denied text followed by the server's reason.
			new ItpamWebServiceClient_4_0("4.2", endpoint, "pamadmin", "wrong").getServerStatus();
			fail("wrong credentials were accepted");
		}
		catch (ItpamWebServiceClient.ItpamUserPermissionsException e)
		{
			assertTrue(e.getMessage(), e.getMessage().contains(BUNDLE.getString("E_ACCESS_DENIED") + "; Authentication failed for user pamadmin"));
		}
	}

	@Test
	public void startTimeWithoutStartDateIsRefusedBeforeAnythingIsSent() throws Exception
	{
		String strStatus = client40.getServerStatus();
		try
		{
			// The refusal happens in the client: the status text, which changes with every started
			// instance, is the same before and after the call.
			client40.startProcess("/Processes/Hello", null, null, "10:30:00", null, null);
			fail("a start time without a start date was accepted");
		}
		catch (ItpamWebServiceClient.ItpamParameterMissingOrInvalidException e)
		{
			assertTrue(e.getMessage(), e.getMessage().endsWith(BUNDLE.getString("E_MISSING_OR_INVALID_PARAMETER") + " (startDate)"));
		}
		assertEquals(strStatus, client40.getServerStatus());
	}

	@Test
	public void client30DropsTagAutoArchiveAndPriority() throws Exception
	{
		// client30 takes the nine-argument form but sends neither the tag nor the auto-archive
		// flag. The tag stays unknown, and the instance can still be archived by id.
		long lId = client30.startProcess("/Processes/Hello", null, null, null, "tag-30", true, "high", null, null);
		try
		{
			client40.getProcessStatus(0, "tag-30");
			fail("the 3.0 client sent the tag");
		}
		catch (ItpamWebServiceClient.ItpamEntityNotFoundException e)
		{
			assertTrue(e.getMessage(), e.getMessage().contains("Tag tag-30: instance does not exist"));
		}
		assertEquals("Archived process instance " + lId, client40.controlInstance(null, lId, null));
	}
}
