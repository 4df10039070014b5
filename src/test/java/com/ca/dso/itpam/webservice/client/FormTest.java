/*
 * Runs start-request forms and interactions through client40 and client30. It lists forms by path
 * and keywords, reads a form's parameters and referenced process, starts requests and follows
 * their status, and answers the interactions a waiting process raises. A request runs the process
 * its form references, so the request status yields a process id. That id is then passed to
 * getProcessStatus and getProcessPendingInteractions. The names helper turns a whole ordered
 * result into one string, and assertRefused checks the client's own parameter checks.
 */
package com.ca.dso.itpam.webservice.client;

import static org.junit.Assert.*;

import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.stream.Collectors;

import org.junit.Test;

/** Start-request forms, start requests and pending interactions, against the stand-in. */
public class FormTest extends StandInTestBase
{
	private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("com.ca.dso.itpam.webservice.client.resource.Message");

	/**
	 * A form prints as its path plus its name, and any other item is cast to ItpamParameter and
	 * prints its name. A vector of some other type fails with a ClassCastException.
	 */
	private static String names(Vector<?> items)
	{
		return items.stream().map(item -> item instanceof ItpamWebServiceClient.ItpamStartRequestForm
		                                  ? ((ItpamWebServiceClient.ItpamStartRequestForm) item).getPath() + ((ItpamWebServiceClient.ItpamStartRequestForm) item).getName()
		                                  : ((ItpamWebServiceClient.ItpamParameter) item).getName()).collect(Collectors.joining(" "));
	}

	@Test
	public void startRequestFormsUnderThePathWithEveryKeyword() throws Exception
	{
		// With false the search stays in /Forms itself; with true it reaches the form in
		// /Forms/Change, which is listed second.
		assertEquals("/Forms/HelloRequest", names(client40.getStartRequestForms(null, "/Forms", false)));
		assertEquals("/Forms/HelloRequest /Forms/Change/ChangeRequest", names(client40.getStartRequestForms(null, "/Forms", true)));
		// Every keyword must match, whatever its case: "change" and "approved" both fit
		// ChangeRequest. "change" with "greets" fits neither form, so the result is empty.
		assertEquals("/Forms/Change/ChangeRequest", names(client40.getStartRequestForms(new String[] {"change", "approved"}, "/Forms", true)));
		assertEquals("", names(client40.getStartRequestForms(new String[] {"change", "greets"}, "/Forms", true)));
	}

	@Test
	public void startRequestParametersTypedAndOrderedByPageAndSequence() throws Exception
	{
		Vector<ItpamWebServiceClient.ItpamParameter> parameters = client30.getStartRequestParameters("HelloRequest", "/Forms");
		// The order follows page and then sequence number, not name: When, on the Details page,
		// comes first, and Loud, on Main, comes last.
		assertEquals("When Ratio Limit Secret Host Count Loud", names(parameters));
		ItpamWebServiceClient.ItpamParameter when = parameters.get(0), ratio = parameters.get(1), limit = parameters.get(2);
		ItpamWebServiceClient.ItpamParameter secret = parameters.get(3), host = parameters.get(4), count = parameters.get(5), loud = parameters.get(6);
		// Default values come back typed by the parameter: a Date for When, a Double for Ratio, a
		// BigInteger for Count, a Boolean for Loud and a String for Host.
		assertEquals("2026-12-24", new SimpleDateFormat("yyyy-MM-dd").format(when.getDefaultValue()));
		assertEquals("Details", when.getParentPageName());
		assertEquals(0.5, (Double) ratio.getDefaultValue(), 0);
		assertEquals(1.0, ratio.getMaxValue(), 0);
		// Max values come back as doubles even for Limit and Count, hence the comparisons with a
		// zero delta.
		assertEquals(1048576.0, limit.getMaxValue(), 0);
		assertEquals(4, secret.getSequenceNo());
		assertTrue(secret.getIsReadOnly());
		assertEquals("Host name", host.getLabel());
		assertEquals("The host to greet", host.getDescription());
		assertEquals("localhost", host.getDefaultValue());
		assertEquals("[a-z.]*", host.getMask());
		assertEquals(64, host.getMaxLength());
		assertEquals(BigInteger.ONE, count.getDefaultValue());
		assertEquals(10.0, count.getMaxValue(), 0);
		assertEquals(false, loud.getDefaultValue());
		assertEquals("Main", loud.getParentPageName());
	}

	@Test
	public void startRequestProcessReferenced() throws Exception
	{
		assertEquals("/Processes/Hello", client40.getStartRequestProcessReferenced("HelloRequest", "/Forms"));
	}

	@Test
	public void startRequestStartsTheReferencedProcess() throws Exception
	{
		// The path may end with a slash, as here, or not, as in the later call. The request runs
		// the referenced process at once, which reaches Completed with the Host value passed on.
		long lRequest = client30.startRequest("HelloRequest", "/Forms/", properties("Host", "delta"), null, null, null, null);
		ItpamWebServiceClient.ItpamStartRequestStatus status = client30.getStartRequestStatus(lRequest);
		assertEquals(Long.toString(lRequest), status.getInteractionId());
		assertEquals("/Processes/Hello", status.getReferencedProcess());
		assertEquals("Completed", status.getState());
		assertNotNull(status.getEndTime());
		assertEquals("delta", client40.getProcessStatus(Long.parseLong(status.getProcessId())).getParameters().getProperty("Host"));

		// A start date in the future leaves the request Queued with no end time, and its earliest
		// start time is a string ending with the year.
		long lLater = client40.startRequest("HelloRequest", "/Forms", null, "2099-01-01", "08:00:00", "tag-request", false, "medium", null, null);
		ItpamWebServiceClient.ItpamStartRequestStatus later = client40.getStartRequestStatus(lLater);
		assertEquals("Queued", later.getState());
		assertNull(later.getEndTime());
		assertTrue(later.getEarliestStartTime(), later.getEarliestStartTime().endsWith("2099"));
	}

	@Test
	public void startRequestStatusByIdAndByTag() throws Exception
	{
		long lRequest = client40.startRequest("HelloRequest", "/Forms", null, null, null, "tag-sr", false, null, null, null);
		// With 0 as the id the lookup goes by tag, and it finds the same request and process as
		// the lookup by id.
		assertEquals(Long.toString(lRequest), client40.getStartRequestStatus(0, "tag-sr").getInteractionId());
		assertEquals(client40.getStartRequestStatus(lRequest).getProcessId(), client40.getStartRequestStatus(0, "tag-sr").getProcessId());
	}

	@Test
	public void pendingInteractionsOfAWaitingProcess() throws Exception
	{
		// ChangeRequest's process stops on one interaction, and the request status carries that
		// process's id as a string.
		long lProcess = Long.parseLong(client40.getStartRequestStatus(client40.startRequest("ChangeRequest", "/Forms/Change", properties("Change", "reboot", "Comment", "tonight"), null, null, null, null)).getProcessId());
		Vector<ItpamWebServiceClient.ItpamInteraction> mine = client40.getProcessPendingInteractions(lProcess);
		assertEquals(1, mine.size());
		// Fetching the interaction by its id gives back the owning process id and the approval
		// flag.
		ItpamWebServiceClient.ItpamInteraction interaction = client40.getPendingInteraction(mine.get(0).getInteractionId());
		assertEquals(Long.toString(lProcess), interaction.getProcessId());
		assertEquals("Approve the change", interaction.getDescription());
		assertTrue(interaction.getIsApprovalRequired());
		assertTrue(client40.getPendingInteractions().stream().anyMatch(each -> each.getInteractionId() == interaction.getInteractionId()));
		// The interaction's parameters carry the values the request was started with: Comment
		// holds "tonight".
		Vector<ItpamWebServiceClient.ItpamParameter> parameters = client40.getPendingInteractionParameters(interaction.getInteractionId());
		assertEquals("Comment Urgent", names(parameters));
		assertEquals("tonight", parameters.get(0).getValue());
	}

	@Test
	public void approveTakesTheParametersAndRejectEndsTheProcess() throws Exception
	{
		long lApproved = client40.startProcess("/Processes/ChangeApproval", null, null, null, null, null);
		long lRejected = client40.startProcess("/Processes/ChangeApproval", null, null, null, null, null);
		// Approving hands the given properties to the process, which then completes with Comment
		// set to "fine". Rejecting aborts the other instance, and afterwards neither has a pending
		// interaction.
		client40.approvePendingInteraction(client40.getProcessPendingInteractions(lApproved).get(0).getInteractionId(), properties("Comment", "fine"));
		client40.rejectPendingInteraction(client40.getProcessPendingInteractions(lRejected).get(0).getInteractionId());
		ItpamWebServiceClient.ItpamProcessStatus approved = client40.getProcessStatus(lApproved);
		assertEquals("Completed", approved.getProcessState());
		assertEquals("fine", approved.getParameters().getProperty("Comment"));
		assertEquals("Aborted", client40.getProcessStatus(lRejected).getProcessState());
		assertTrue(client40.getProcessPendingInteractions(lApproved).isEmpty());
		assertTrue(client40.getProcessPendingInteractions(lRejected).isEmpty());
	}

	@Test
	public void interactionWithoutApprovalCanBeAnsweredButNotRejected() throws Exception
	{
		long lProcess = client40.startProcess("/Processes/Acknowledge", null, null, null, null, null);
		long lInteraction = client40.getProcessPendingInteractions(lProcess).get(0).getInteractionId();
		try
		{
			// An interaction that needs no approval can't be rejected. The client refuses with a
			// parameter exception ending in the reject method's bundle text, and the process stays
			// Waiting.
			client40.rejectPendingInteraction(lInteraction);
			fail("rejected an interaction that needs no approval");
		}
		catch (ItpamWebServiceClient.ItpamParameterMissingOrInvalidException e)
		{
			assertTrue(e.getMessage(), e.getMessage().endsWith(BUNDLE.getString("E_METHOD_REJECT_PENDING_INTERACTION")));
		}
		assertEquals("Waiting", client40.getProcessStatus(lProcess).getProcessState());
		// Approving with null properties is enough for the process to complete.
		client40.approvePendingInteraction(lInteraction, null);
		assertEquals("Completed", client40.getProcessStatus(lProcess).getProcessState());
	}

	@Test
	public void emptyKeywordAndMissingNameOrPathAreRefused() throws Exception
	{
		// An empty keyword is refused even beside a valid one. Each message ends with the faulty
		// parameter names in brackets, and both names appear when name and path are missing
		// together.
		assertRefused(() -> client40.getStartRequestForms(new String[] {"change", ""}, "/Forms", true), "(Keywords)");
		assertRefused(() -> client40.getStartRequestProcessReferenced(null, ""), "(startRequestName, startRequestPath)");
		assertRefused(() -> client40.startRequest("HelloRequest", null, null, null, null, "tag", true, "low", null, null), "(startRequestPath)");
		assertRefused(() -> client30.getStartRequestParameters(null, "/Forms"), "(startRequestName)");
	}

	/**
	 * Like Runnable, but allowed to throw, so lambdas can wrap client calls that declare checked
	 * exceptions.
	 */
	private interface Call
	{
		void run() throws Exception;
	}

	/**
	 * Fails the test if the call returns. Otherwise it checks that the parameter exception's
	 * message ends with the given text, and any other exception propagates and fails the test.
	 */
	private void assertRefused(Call call, String strWhat) throws Exception
	{
		try
		{
			call.run();
			fail("accepted a call that lacks " + strWhat);
		}
		catch (ItpamWebServiceClient.ItpamParameterMissingOrInvalidException e)
		{
			assertTrue(e.getMessage(), e.getMessage().endsWith(strWhat));
		}
	}
}
