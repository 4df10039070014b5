package example;

import com.ca.dso.itpam.webservice.client.ItpamWebServiceClient;
import com.ca.dso.itpam.webservice.client.ItpamWebServiceClientFactory;

/**
 * Gets a client for the server at the endpoint, prints its version and status, starts the
 * stand-in's /Processes/Hello and prints that process's status.
 * Arguments: endpoint user password
 */
public class Example
{
	public static void main(String[] args) throws Exception
	{
		ItpamWebServiceClient client = new ItpamWebServiceClientFactory().getInstanceOf("", args[0], args[1], args[2]);
		System.out.println("Client:  " + client.getClass().getSimpleName());
		System.out.println("Version: " + client.getITPamVersionInfo());
		System.out.println("Status:  " + client.getServerStatus());
		long lProcessId = client.startProcess("/Processes/Hello", null, null, null, null, null);
		ItpamWebServiceClient.ItpamProcessStatus status = client.getProcessStatus(lProcessId);
		System.out.println("Process " + status.getProcessId() + " (" + status.getProcessLibraryPathName() + "): " + status.getProcessState()
		                   + ", submitted " + status.getSubmissionTime() + "; " + status.getMessage());
	}
}
