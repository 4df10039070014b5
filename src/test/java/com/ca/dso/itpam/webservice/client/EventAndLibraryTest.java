/*
 * Drives client40 and client30 from the base class through events, attachments, and the export and
 * import of library objects. Each test checks both what the calls return and what they leave on
 * the server, as seen through later calls. Event and attachment names carry a number suffix that
 * only one test uses, so the exact counts of matches only cover that test's own objects.
 * Attachments reach the server only by starting a process, and export output goes to fresh
 * temporary directories.
 */
package com.ca.dso.itpam.webservice.client;

import static org.junit.Assert.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.Vector;

import org.junit.Test;

/** Events, attachments, export and import, against the stand-in. */
public class EventAndLibraryTest extends StandInTestBase
{
	/**
	 * Expected error texts are looked up here by key, so the assertions follow the bundle's
	 * wording rather than fixed strings.
	 */
	private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("com.ca.dso.itpam.webservice.client.resource.Message");

	@Test
	public void generateEventWithPayloadOrParameters() throws Exception
	{
		// 60 is the lifetime in seconds: the assertion below expects the expiration to lie 60000
		// ms after the creation, and the true flag comes back as the string "true".
		ItpamWebServiceClient.ItpamEventData event = client40.generateEvent("Deploy", "Release", "Stage", "Build", 60, true, "version 7", null);
		assertEquals("Deploy", event.getName());
		assertEquals("Release", event.getType());
		assertEquals("Stage", event.getDestination());
		assertEquals("Build", event.getSource());
		assertEquals(60000, event.getExpirationTime().getTimeInMillis() - event.getCreationTime().getTimeInMillis());
		assertEquals("true", event.getSingleSubscriberString());
		assertEquals("pamadmin", event.getUser());
		assertEquals("payload==version 7", event.getExpression());
		// Parameters win over a payload given beside them.
		String strExpression = client30.generateEvent("Deploy", "Release", "Stage", "Build", 60, false, "dropped", properties("env", "prod", "zone", "eu")).getExpression();
		// Each parameter becomes payload.<name>==<value>, and the terms are joined by " && ". The
		// split goes into a set because the order of a Properties object's entries is not fixed.
		assertEquals(Set.of("payload.env==prod", "payload.zone==eu"), Set.of(strExpression.split(" && ")));
	}

	@Test
	public void matchingEventsExactPartialAndPattern() throws Exception
	{
		client40.generateEvent("Backup-19", "Nightly", "Vault", "Server1", 60, false, "disk full", null);
		ItpamWebServiceClient.ItpamEventData sized = client40.generateEvent("Backup-19", "Nightly", "Vault", "Server2", 60, false, null, properties("size", "42", "unit", "GB"));
		// A lifetime of 0 makes this event expire at once, so the exact match below counts only
		// the Server1 and Server2 events.
		client40.generateEvent("Backup-19", "Nightly", "Vault", "Server3", 0, false, "expired", null);
		assertEquals(2, client40.getMatchingEvents("Backup-19", "Nightly", "Vault", null, null, false, false).size());
		// With neither of the last two flags, "Backup" misses "Backup-19". With the first flag it
		// matches by part of the name and finds both live events. With the second, the names are
		// read as patterns, and Server[2-9] leaves only Server2.
		assertEquals(0, client40.getMatchingEvents("Backup", null, null, null, null, false, false).size());
		assertEquals(2, client40.getMatchingEvents("Backup", null, null, null, null, true, false).size());
		assertEquals(1, client40.getMatchingEvents("Backup-1[0-9]", null, null, "Server[2-9]", null, false, true).size());
		// Partial matching applies to the payload expression too: payload==disk finds the event
		// whose payload is "disk full".
		Vector<ItpamWebServiceClient.ItpamEventData> byPayload = client40.getMatchingEvents("Backup-19", null, null, null, "payload==disk", true, false);
		assertEquals("Server1", byPayload.get(0).getSource());
		assertEquals("Server2", client40.getMatchingEvents("Backup-19", null, null, null, "payload.size==42", false, false).get(0).getSource());
		// The expression stored for an event with parameters can be fed back as a filter, and it
		// finds that same event.
		assertEquals("Server2", client40.getMatchingEvents("Backup-19", null, null, null, sized.getExpression(), false, false).get(0).getSource());
	}

	/**
	 * Writes each name as the text of a fresh temp file and starts Hello once with all of them
	 * under the Files parameter. It then looks each attachment up by its name as content id and
	 * returns the ids in argument order. get(0) relies on each name belonging to one attachment
	 * only.
	 */
	private long[] startWithAttachments(String... astrNames) throws Exception
	{
		java.util.Properties attachments = new java.util.Properties();
		for (String strName : astrNames)
		{
			Path file = Files.createTempFile("attachment", ".tmp");
			Files.write(file, strName.getBytes());
			attachments.setProperty(strName, file.toString());
		}
		client40.startProcess("/Processes/Hello", null, null, null, "Files", attachments);
		long[] ids = new long[astrNames.length];
		for (int i = 0; i < astrNames.length; i++)
			ids[i] = Long.parseLong(client40.getAttachments(astrNames[i], null).get(0).getAttachmentId());
		return ids;
	}

	@Test
	public void attachmentsFilteredByContentIdAndType() throws Exception
	{
		startWithAttachments("notes-20.txt", "logo-20.png");
		Vector<ItpamWebServiceClient.ItpamAttachment> notes = client40.getAttachments("notes-20.txt", null);
		assertEquals(1, notes.size());
		assertEquals("notes-20.txt", notes.get(0).getName());
		// The .png file holds plain text yet is expected as image/png below, so the content type
		// follows the file name's extension.
		assertEquals("text/plain", notes.get(0).getContentType());
		assertTrue(client40.getAttachments(null, "image/png").stream().anyMatch(each -> each.getContentId().equals("logo-20.png")));
		// Both filters must hold together: the png's content id combined with text/plain finds
		// nothing.
		assertTrue(client40.getAttachments("logo-20.png", "text/plain").isEmpty());
	}

	@Test
	public void deleteAttachmentsRemovesThem() throws Exception
	{
		long[] ids = startWithAttachments("a-21.txt", "b-21.txt", "c-21.txt");
		client40.deleteAttachment(ids[0]);
		client30.deleteAttachments(new long[] {ids[1], ids[2]});
		assertTrue(client40.getAttachments("a-21.txt", null).isEmpty());
		assertTrue(client40.getAttachments("c-21.txt", null).isEmpty());
		try
		{
			// A second delete of the same id is answered with "instance does not exist", which the
			// client raises as ItpamEntityNotFoundException.
			client40.deleteAttachment(ids[0]);
			fail("deleted an attachment twice");
		}
		catch (ItpamWebServiceClient.ItpamEntityNotFoundException e)
		{
			assertTrue(e.getMessage(), e.getMessage().contains("Attachment " + ids[0] + ": instance does not exist"));
		}
	}

	@Test
	public void nullOrEmptyAttachmentIdsAreRefusedBeforeSending() throws Exception
	{
		// Null and an empty array are both refused by the client with the bundle text followed by
		// the parameter name in brackets.
		for (long[] ids : new long[][] {null, {}})
			try
			{
				client40.deleteAttachments(ids);
				fail("accepted no attachment ids");
			}
			catch (ItpamWebServiceClient.ItpamParameterMissingOrInvalidException e)
			{
				assertTrue(e.getMessage(), e.getMessage().endsWith(BUNDLE.getString("E_MISSING_OR_INVALID_PARAMETER") + " (attachmentIds)"));
			}
	}

	@Test
	public void exportLocallyAndOnTheServer() throws Exception
	{
		Path directory = Files.createTempDirectory("export");
		// The sixth argument true has the file written into the local directory. With 1 as the
		// second argument, the ChangeRequest form from /Forms/Change stays out of the file.
		client40.exportObject("/Forms", 1, true, directory.toString(), "forms.txt", true, false, null);
		String strForms = new String(Files.readAllBytes(directory.resolve("forms.txt")));
		assertTrue(strForms, strForms.startsWith("[InteractionRequestForm HelloRequest]\ndescription=Greets a host\nprocess=/Processes/Hello\nparam=Main|string|1|Host|"));
		assertFalse(strForms.contains("ChangeRequest"));

		// With false as the sixth argument the server writes the file. The type "process" is
		// accepted in lower case, and InteractionRequestForm, not being listed, is left out.
		client30.exportObject("/", 0, true, directory.toString(), "processes.txt", false, false, new String[] {"process", "CustomOperator"});
		String strProcesses = new String(Files.readAllBytes(directory.resolve("processes.txt")));
		assertTrue(strProcesses.contains("[Process Processes/ChangeApproval]") && !strProcesses.contains("InteractionRequestForm"));
		try
		{
			// The same target again with the seventh argument false: the existing processes.txt is
			// not replaced, and the call fails.
			client30.exportObject("/", 0, true, directory.toString(), "processes.txt", false, false, new String[] {"Process"});
			fail("the server overwrote an existing file");
		}
		catch (ItpamWebServiceClient.ItpamWebServiceClientException e)
		{
			assertTrue(e.getMessage(), e.getMessage().contains("processes.txt already exists"));
		}
		// The seventh argument true lets the export replace the file, and exporting only
		// /Processes gives different content, which shows the file was rewritten.
		client30.exportObject("/Processes", 0, true, directory.toString(), "processes.txt", false, true, new String[] {"Process"});
		assertNotEquals(strProcesses, new String(Files.readAllBytes(directory.resolve("processes.txt"))));
	}

	@Test
	public void exportRefusesBadObjectTypesAndMissingTargets() throws Exception
	{
		String strDirectory = Files.createTempDirectory("export").toString();
		for (String strType : new String[] {"Workflow", ""})
			try
			{
				// An unknown type and an empty string are both refused, and the message lists the
				// accepted types after the bundle text.
				client40.exportObject("/", 0, true, strDirectory, "x.txt", true, false, new String[] {"Process", strType});
				fail("accepted the object type '" + strType + "'");
			}
			catch (ItpamWebServiceClient.ItpamParameterMissingOrInvalidException e)
			{
				assertTrue(e.getMessage(), e.getMessage().contains(BUNDLE.getString("E_MISSING_OR_INVALID_OBJECT_TYPE") + " (Agenda, Calendar, Commander"));
			}
		// An empty file name and a null directory are both refused with the source-path bundle
		// text.
		for (String[] target : new String[][] {{strDirectory, ""}, {null, "x.txt"}})
			try
			{
				client40.exportObject("/", 0, true, target[0], target[1], true, false, null);
				fail("accepted a missing target");
			}
			catch (ItpamWebServiceClient.ItpamParameterMissingOrInvalidException e)
			{
				assertTrue(e.getMessage(), e.getMessage().endsWith(BUNDLE.getString("E_MISSING_OR_INVALID_SOURCE_PATH")));
			}
	}

	/**
	 * Exports the folder with 0 as the second argument into library.txt in a new temp directory,
	 * and returns that file's path for the import tests to feed back.
	 */
	private String export(String strFolder) throws Exception
	{
		Path directory = Files.createTempDirectory("export");
		client40.exportObject(strFolder, 0, true, directory.toString(), "library.txt", true, false, null);
		return directory.resolve("library.txt").toString();
	}

	@Test
	public void importedObjectsExportAsTheyCame() throws Exception
	{
		// The /Forms export taken with 0 as the second argument brings both forms, and both turn
		// up under /Copy in a search that reaches into subfolders.
		client30.importObject(export("/Forms"), "/Copy", true, true);
		assertEquals(2, client40.getStartRequestForms(null, "/Copy", true).size());
		String strCopy = export("/Copy");
		client40.importObject(strCopy, "/Copy2", true, true);
		// Round trip: exporting /Copy, importing the file into /Copy2 and exporting that must give
		// the same text.
		assertEquals(new String(Files.readAllBytes(Path.of(strCopy))), new String(Files.readAllBytes(Path.of(export("/Copy2")))));
	}

	@Test
	public void overwriteActionDecidesAboutExistingObjects() throws Exception
	{
		Path first = Files.createTempFile("import", ".txt"), second = Files.createTempFile("import", ".txt");
		Files.write(first, "[InteractionRequestForm Form]\ndescription=first\nprocess=/Processes/Hello\n".getBytes());
		Files.write(second, "[InteractionRequestForm Form]\ndescription=second\nprocess=/Processes/Hello\n".getBytes());
		// The fifth argument says what happens to an object that already exists: fail, skip or
		// overwrite. On the first import nothing exists yet, so "fail" passes.
		client40.importObject(first.toString(), "/Imported", true, true, "fail");
		// "skip" leaves the existing form alone, so its description stays "first".
		client40.importObject(second.toString(), "/Imported", true, true, "skip");
		assertEquals("first", client40.getStartRequestForms(null, "/Imported", false).get(0).getDescripition());
		try
		{
			client40.importObject(second.toString(), "/Imported", true, true, "fail");
			fail("imported over an existing object");
		}
		catch (ItpamWebServiceClient.ItpamWebServiceClientException e)
		{
			assertTrue(e.getMessage(), e.getMessage().contains("Object /Imported/Form already exists"));
		}
		// "overwrite" replaces the form with the second file's content.
		client40.importObject(second.toString(), "/Imported", true, true, "overwrite");
		assertEquals("second", client40.getStartRequestForms(null, "/Imported", false).get(0).getDescripition());
		try
		{
			// An action other than the three is not caught by a parameter check. It fails as an
			// unexpected exception whose message names the method and the file path, and the form
			// keeps its second content.
			client40.importObject(first.toString(), "/Imported", true, true, "replace");
			fail("accepted an unknown overwrite action");
		}
		catch (ItpamWebServiceClient.ItpamWebServiceClientException e)
		{
			assertTrue(e.getMessage(), e.getMessage().startsWith(BUNDLE.getString("E_METHOD_IMPORT_OBJECT") + " (" + first + "); " + BUNDLE.getString("E_UNEXPECTED_EXCEPTION")));
		}
		assertEquals("second", client40.getStartRequestForms(null, "/Imported", false).get(0).getDescripition());
	}
}
