/*
 * STAND-IN, not the real automation server, which can't be had here. It answers every operation
 * of the two WSDLs in src/main/wsdl at one SOAP endpoint over HTTP on 127.0.0.1, parsing requests
 * and writing answers with the generated beans, so that the client library can be run and tested
 * end to end. Its library comes from a data file (see Library); all other state lives in memory,
 * and every answer is computed from the requests it got.
 *
 * Settings come from stubs/standin.properties and from key=value arguments that override them:
 * port, user, password, version (e.g. 4.2), data (the data file).
 */
package standin;

import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Paths;
import java.util.Iterator;
import java.util.Properties;

import javax.xml.namespace.QName;

import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.OMNode;
import org.apache.axiom.soap.SOAPEnvelope;
import org.apache.axiom.soap.SOAPFactory;
import org.apache.axis2.AxisFault;
import org.apache.axis2.context.ConfigurationContext;
import org.apache.axis2.context.ConfigurationContextFactory;
import org.apache.axis2.context.MessageContext;
import org.apache.axis2.description.AxisOperation;
import org.apache.axis2.description.AxisService;
import org.apache.axis2.description.InOutAxisOperation;
import org.apache.axis2.receivers.AbstractInOutMessageReceiver;
import org.apache.axis2.transport.http.SimpleHTTPServer;

public class StandInServer
{
	public static final String NS = "urn:itpam:webservice";
	private static final String[] OPERATIONS = {
		"getITPamVersionInfo", "checkServerStatus", "executeProcess", "getProcessStatus", "controlProcess",
		"getProcessLogs", "deleteArchivedInstances", "getStartRequestForms", "getStartRequestForm",
		"executeStartRequest", "checkStartRequestStatus", "getPendingUserInteractions",
		"getPendingInteractionRequestForm", "executePendingInteraction", "generateEvent", "getMatchingEvents",
		"getAttachments", "deleteAttachments", "exportObject", "importObject", "controlInstance"};

	private final Properties settings;
	private final Library library = new Library();
	private SimpleHTTPServer http;

	public StandInServer(Properties settings) throws Exception
	{
		this.settings = settings;
		library.load(Paths.get(settings.getProperty("data")));
	}

	/** Starts the server and gives its endpoint URI. */
	public String start() throws Exception
	{
		ConfigurationContext context = ConfigurationContextFactory.createConfigurationContextFromFileSystem(null, null);
		AxisService service = new AxisService("ItpamService");
		Receiver receiver = new Receiver();
		for (String strOperation : OPERATIONS)
		{
			AxisOperation operation = new InOutAxisOperation(new QName(NS, strOperation));
			operation.setMessageReceiver(receiver);
			operation.setSoapAction("urn:" + strOperation);
			service.addOperation(operation);
			service.mapActionToOperation("urn:" + strOperation, operation);
		}
		context.getAxisConfiguration().addService(service);
		int intPort = Integer.parseInt(settings.getProperty("port"));
		http = new SimpleHTTPServer(context, intPort);
		http.start();
		return "http://127.0.0.1:" + intPort + "/axis2/services/ItpamService";
	}

	public void stop()
	{
		http.stop();
	}

	/** Every request: check its credentials, let the queued instances start, then answer it. */
	private class Receiver extends AbstractInOutMessageReceiver
	{
		@Override
		public void invokeBusinessLogic(MessageContext in, MessageContext out) throws AxisFault
		{
			OMElement request = in.getEnvelope().getBody().getFirstElement();
			String strUser = checkCredentials(request);
			String strOperation = in.getAxisOperation().getName().getLocalPart();
			SOAPFactory factory = getSOAPFactory(in);
			Call call = new Call(library, strUser, String.valueOf(in.getProperty(MessageContext.REMOTE_ADDR)), settings.getProperty("version"), request, factory, out);
			OMElement answer;
			synchronized (library)
			{
				library.advance();
				answer = Answers42.answer(strOperation, call);
				if (answer == null)
					answer = Answers30.answer(strOperation, call);
			}
			SOAPEnvelope envelope = factory.getDefaultEnvelope();
			envelope.getBody().addChild(answer);
			out.setEnvelope(envelope);
		}
	}

	/** The user of the request's userAuth, when its password is the one set; else a fault. */
	private String checkCredentials(OMElement request) throws AxisFault
	{
		for (Iterator<OMNode> nodes = request.getDescendants(false); nodes.hasNext();)
		{
			OMNode node = nodes.next();
			if (node instanceof OMElement && ((OMElement) node).getLocalName().equals("userAuth"))
			{
				OMElement auth = (OMElement) node;
				String strUser = auth.getFirstChildWithName(new QName(NS, "user")).getText();
				String strPassword = auth.getFirstChildWithName(new QName(NS, "password")).getText();
				if (strUser.equals(settings.getProperty("user")) && strPassword.equals(settings.getProperty("password")))
					return strUser;
				throw new AxisFault("Authentication failed for user " + strUser);
			}
		}
		throw new AxisFault("Authentication failed: no credentials");
	}

	/** One request as the answering code sees it. */
	public static class Call
	{
		public final Library library;
		public final String user, address, version;
		public final OMElement request;
		public final SOAPFactory factory;
		public final MessageContext out;

		Call(Library library, String user, String address, String version, OMElement request, SOAPFactory factory, MessageContext out)
		{
			this.library = library;
			this.user = user;
			this.address = address;
			this.version = version;
			this.request = request;
			this.factory = factory;
			this.out = out;
		}
	}

	/** Reads stubs/standin.properties (or the file in the "settings" argument), then key=value arguments. */
	public static Properties settings(String[] args) throws Exception
	{
		Properties arguments = new Properties();
		for (String strArgument : args)
			arguments.setProperty(strArgument.substring(0, strArgument.indexOf('=')), strArgument.substring(strArgument.indexOf('=') + 1));
		Properties settings = new Properties();
		try (InputStream stream = new FileInputStream(arguments.getProperty("settings", "stubs/standin.properties")))
		{
			settings.load(stream);
		}
		settings.putAll(arguments);
		return settings;
	}

	public static void main(String[] args) throws Exception
	{
		StandInServer server = new StandInServer(settings(args));
		System.out.println("Stand-in server at " + server.start());
	}
}
