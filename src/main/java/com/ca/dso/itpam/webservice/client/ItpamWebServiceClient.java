/*
 * Declares the base client for a process automation web service. It keeps the endpoint, user,
 * password and a message bundle, and it declares the abstract operations a concrete subclass
 * implements: processes, start requests, interactions, events, attachments, logs and library
 * import and export. Nested abstract types describe the results those operations return, and
 * nested exceptions each carry a plain and a localized message. Overloads that take extra
 * arguments log that they drop them and delegate to the shorter abstract forms, unless a subclass
 * overrides them. When a subclass catches a failure, it can pass it to getTypeSpecificException,
 * which picks an exception type from the class name and message and builds both texts from the
 * bundle.
 */
package com.ca.dso.itpam.webservice.client;

import com.ca.dso.resource.utils.Messages;

import java.rmi.RemoteException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Abstract, so a concrete subclass implements each abstract operation. The nested types are inner,
 * non-static classes, so every instance is tied to an enclosing client and is created from a
 * subclass instance, for example through this.new inside its methods.
 */
public abstract class ItpamWebServiceClient
{
	public static final String CACOPYRIGHT = "(c) 2012 CA.  All rights reserved.";

	/**
	 * Static, so one logger is shared by every instance and subclass. It is the log4j root logger,
	 * so output follows the root logger's configuration.
	 */
	protected static Logger logger = Logger.getRootLogger();
	
	/**
	 * Assigned once by the constructor. The version string is appended to the not-supported
	 * messages built in controlInstance.
	 */
	protected String _strTargetEndpointVersion = null;
	protected String _strTargetEndpointURI = null;
	/**
	 * Kept exactly as passed to the constructor, with no checks, for subclasses to send to the
	 * service.
	 */
	protected String _strUser = null;
	protected String _strPassword = null;
	/**
	 * Supplies every error text in this class: get returns the plain text for a key and
	 * getLocalized the localized one.
	 */
	protected Messages _messages = null;

	/**
	 * These three are not assigned anywhere in this class.
	 */
	protected String _strProcessName = null;
	protected String _strStartRequestName = null;
	protected String _strStartRequestPath = null;
	
	/**
	 * Read-only view of one process instance's status. A subclass wraps a service result and
	 * implements each getter. The protected constructor limits creation to subclasses and this
	 * package.
	 */
	public abstract class ItpamProcessStatus
	{		
		protected ItpamProcessStatus()
		{
		}

		/**
		 * @return a properties list of output parameters
		 */
		public abstract Properties getParameters();
		
		/**
		 * @return the connection id
		 */
		public abstract String getConnectionId();

		/**
		 * @return the message body
		 */
		public abstract String getMessage();

		/**
		 * @return the message status
		 */
		public abstract String getMessageStatus();

		/**
		 * @return the process display name
		 */
		public abstract String getProcessDisplayName();

		/**
		 * @return the process id
		 */
		public abstract String getProcessId();

		/**
		 * @return the process instance name
		 */
		public abstract String getProcessInstanceName();

		/**
		 * @return the process library pathname
		 */
		public abstract String getProcessLibraryPathName();

		/**
		 * @return the process state
		 */
		public abstract String getProcessState();

		/**
		 * @return the sender address
		 */
		public abstract String getSenderAddress();

		/**
		 * @return the submission time
		 */
		public abstract String getSubmissionTime();
	}

	/**
	 * Status of a start request, with every value, times included, returned as a String rather
	 * than a parsed date.
	 */
	public abstract class ItpamStartRequestStatus
	{		
		protected ItpamStartRequestStatus()
		{
		}

		/**
		 * @return the start request earliest start time
		 */
		public abstract String getEarliestStartTime();

		/**
		 * @return the start request end time
		 */
		public abstract String getEndTime();

		/**
		 * @return the start request interaction id
		 */
		public abstract String getInteractionId();

		/**
		 * @return the start request process id
		 */
		public abstract String getProcessId();

		/**
		 * @return the start request referenced process
		 */
		public abstract String getReferencedProcess();

		/**
		 * @return the start request start time
		 */
		public abstract String getStartTime();

		/**
		 * @return the start request state
		 */
		public abstract String getState();
	}
	
	/**
	 * One interaction awaiting a response. Its own id is a long, matching the long ids taken by
	 * getPendingInteraction, approvePendingInteraction and rejectPendingInteraction, while the
	 * related process id is a String.
	 */
	public abstract class ItpamInteraction
	{	
		protected ItpamInteraction()
		{
		}

		/**
		 * @return the interaction description
		 */
		public abstract String getDescription();
		
		/**
		 * @return the interaction id
		 */
		public abstract long getInteractionId();

		/**
		 * @return whether or not approval is required
		 */
		public abstract boolean getIsApprovalRequired();

		/**
		 * @return the interaction process id
		 */
		public abstract String getProcessId();
	}
	
	/**
	 * One entry from a process log, as listed by getProcessLogs. The timestamp is kept as text.
	 */
	public abstract class ItpamProcessLogEntry
	{
		protected ItpamProcessLogEntry()
		{
		}

		/**
		 * @return the process log entry category
		 */
		public abstract String getCategory();

		/**
		 * @return the process log entry level
		 */
		public abstract String getLevel();

		/**
		 * @return the process log entry message
		 */
		public abstract String getMessage();

		/**
		 * @return the process log entry date/time stamp
		 */
		public abstract String getTimeStamp();
	}

	/**
	 * An event as returned by generateEvent and getMatchingEvents. Times come both as Calendar and
	 * as String, and the single-subscriber flag both as boolean and as String, so callers can
	 * choose either form.
	 */
	public abstract class ItpamEventData
	{		
		protected ItpamEventData()
		{
		}

		/**
		 * @return the event creation time
		 */
		public abstract Calendar getCreationTime();

		/**
		 * @return the event creation time string
		 */
		public abstract String getCreationTimeString();

		/**
		 * @return the event destination
		 */
		public abstract String getDestination();

		/**
		 * @return the event expiration time
		 */
		public abstract Calendar getExpirationTime();

		/**
		 * @return the event expiration time string
		 */
		public abstract String getExpirationTimeString();

		/**
		 * @return the event expression
		 */
		public abstract String getExpression();

		/**
		 * @return the event name
		 */
		public abstract String getName();

		/**
		 * @return whether or not the event has a single subscriber
		 */
		public abstract boolean getSingleSubscriber();

		/**
		 * @return whether or not the event has a single subscriber string
		 */
		public abstract String getSingleSubscriberString();

		/**
		 * @return the event source
		 */
		public abstract String getSource();

		/**
		 * @return the event type
		 */
		public abstract String getType();
		
		/**
		 * @return the event user
		 */
		public abstract String getUser();
	}
	
	/**
	 * A start request form, identified by name and path. This is the same name and path pair that
	 * getStartRequestParameters, getStartRequestProcessReferenced and startRequest take.
	 */
	public abstract class ItpamStartRequestForm
	{		
		protected ItpamStartRequestForm()
		{
		}

		/**
		 * @return the start request form description
		 */
		public abstract String getDescripition();
		
		/**
		 * @return the start request form name
		 */
		public abstract String getName();

		/**
		 * @return the start request form pathname
		 */
		public abstract String getPath();
	}

	/**
	 * Unlike the other nested result types, this one keeps its state in protected fields with
	 * concrete getters and no setters, so only subclasses fill the values in.
	 */
	public abstract class ItpamParameter
	{
		/**
		 * strDataType has no getter in this class, so only subclass code can read it.
		 */
		protected String strDataType = null;
		/**
		 * Both the default and the current value are typed as Object, so a caller must cast them
		 * to the type the service used.
		 */
		protected Object objDefaultValue = null;
		protected String strDescription = null;
		protected boolean bolIsReadOnly = false;
		protected String strLabel = null;
		protected String strMask = null;
		/**
		 * Bounds default to 0 until a subclass assigns them, so a 0 here cannot be told apart from
		 * an unset bound.
		 */
		protected long lngMaxLength = 0;
		protected double dblMaxValue = 0;
		protected long lngMinLength = 0;
		protected double dblMinValue = 0;
		protected String strName = null;
		protected String strParentPageName = null;
		/**
		 * Defaults to 0 when a subclass does not assign it.
		 */
		protected int intSequenceNo = 0;
		protected Object objValue = null;

		protected ItpamParameter()
		{
		}
		
		/**
		 * Gets the default value
		 */
		public Object getDefaultValue()
		{
			return this.objDefaultValue;
		}

		/**
		 * Gets the parameter description
		 */
		public String getDescription()
		{
			return this.strDescription;
		}

		/**
		 * Gets whether or not the parameter is read only
		 */
		public boolean getIsReadOnly()
		{
			return this.bolIsReadOnly;
		}

		/**
		 * Gets the label
		 */
		public String getLabel()
		{
			return this.strLabel;
		}

		/**
		 * Gets the mask
		 */
		public String getMask()
		{
			return this.strMask;
		}

		/**
		 * Gets the maximum length
		 */
		public long getMaxLength()
		{
			return this.lngMaxLength;
		}

		/**
		 * Gets the maximum value
		 */
		public double getMaxValue()
		{
			return this.dblMaxValue;
		}

		/**
		 * Gets the minimum length
		 */
		public long getMinLength()
		{
			return this.lngMinLength;
		}

		/**
		 * Gets the minimum value
		 */
		public double getMinValue()
		{
			return this.dblMinValue;
		}

		/**
		 * Gets the name
		 */
		public String getName()
		{
			return this.strName;
		}

		/**
		 * Gets the parent page name
		 */
		public String getParentPageName()
		{
			return this.strParentPageName;
		}

		/**
		 * Gets the sequence number
		 */
		public int getSequenceNo()
		{
			return this.intSequenceNo;
		}
		
		/**
		 * Gets the value
		 */
		public Object getValue()
		{			
			return objValue;
		}
	}
	
	/**
	 * Attachment metadata from getAttachments. Ids are returned as Strings, while deleteAttachment
	 * and deleteAttachments take longs, so callers convert between the two.
	 */
	public abstract class ItpamAttachment
	{				
		protected ItpamAttachment()
		{
		}

		/**
		 * @return the attachment id
		 */
		public abstract String getAttachmentId();
		
		/**
		 * @return the attachment content id
		 */
		public abstract String getContentId();

		/**
		 * @return the attachment content type
		 */
		public abstract String getContentType();

		/**
		 * @return the attachment name
		 */
		public abstract String getName();
	}

	/**
	 * General failure type. getTypeSpecificException returns it for unexpected errors and for
	 * method-not-supported inputs.
	 */
	public class ItpamWebServiceClientException extends Exception
	{
		private static final long serialVersionUID = 8572778331476423880L;
		private String m_strLocalizedMessage = null;
		private String m_strMessage = null;
		
		/**
		 * Nothing is passed to the Throwable constructor; both texts live in the fields below and
		 * are served by the overrides. As a result, toString shows the class name followed by the
		 * localized text, and getCause returns null.
		 */
		public ItpamWebServiceClientException(String strMessage, String strLocalizedMessage)
		{
			m_strLocalizedMessage = strLocalizedMessage;
			m_strMessage = strMessage;
		}
		
		/**
		 * Throwable.toString calls this method, so logged exceptions show the localized text
		 * rather than the plain one.
		 */
		public String getLocalizedMessage()
		{	
			return m_strLocalizedMessage;
		}
		
		public String getMessage()
		{	
			return m_strMessage;
		}
	}
	
	/**
	 * Built by getTypeSpecificException when an AxisFault message contains "instance does not
	 * exist". It uses the same two-message layout as ItpamWebServiceClientException.
	 */
	public class ItpamEntityNotFoundException extends Exception
	{
		private static final long serialVersionUID = -8201878518626987430L;
		private String m_strLocalizedMessage = null;
		private String m_strMessage = null;
		
		public ItpamEntityNotFoundException(String strMessage, String strLocalizedMessage)
		{
			m_strLocalizedMessage = strLocalizedMessage;
			m_strMessage = strMessage;
		}
		
		public String getLocalizedMessage()
		{	
			return m_strLocalizedMessage;
		}
		
		public String getMessage()
		{	
			return m_strMessage;
		}
	}
	
	/**
	 * Thrown by controlInstance. If it is later passed to getTypeSpecificException, it comes back
	 * as ItpamWebServiceClientException, not as this type.
	 */
	public class ItpamMethodNotSupportedException extends Exception
	{
		private static final long serialVersionUID = -8201878518626987430L;
		private String m_strLocalizedMessage = null;
		private String m_strMessage = null;
		
		public ItpamMethodNotSupportedException(String strMessage, String strLocalizedMessage)
		{
			m_strLocalizedMessage = strLocalizedMessage;
			m_strMessage = strMessage;
		}
		
		public String getLocalizedMessage()
		{	
			return m_strLocalizedMessage;
		}
		
		public String getMessage()
		{	
			return m_strMessage;
		}
	}
	
	/**
	 * getTypeSpecificException returns this same type when given one, with both messages extended.
	 */
	public class ItpamParameterMissingOrInvalidException extends Exception
	{
		private static final long serialVersionUID = -8201878518626987430L;
		private String m_strLocalizedMessage = null;
		private String m_strMessage = null;
		
		public ItpamParameterMissingOrInvalidException(String strMessage, String strLocalizedMessage)
		{
			m_strLocalizedMessage = strLocalizedMessage;
			m_strMessage = strMessage;
		}
		
		public String getLocalizedMessage()
		{	
			return m_strLocalizedMessage;
		}
		
		public String getMessage()
		{	
			return m_strMessage;
		}
	}
	
	/**
	 * getDateFromString throws this type for each of its failures: a missing value, an unknown
	 * layout, a bad time or a parse error.
	 */
	public class ItpamStringToDateException extends Exception
	{
		private static final long serialVersionUID = 8572778331476423880L;
		private String m_strLocalizedMessage = null;
		private String m_strMessage = null;
		
		public ItpamStringToDateException(String strMessage, String strLocalizedMessage)
		{
			m_strLocalizedMessage = strLocalizedMessage;
			m_strMessage = strMessage;
		}
		
		public String getLocalizedMessage()
		{	
			return m_strLocalizedMessage;
		}
		
		public String getMessage()
		{	
			return m_strMessage;
		}
	}
	
	/**
	 * Built when an AxisFault's nested detail has the simple class name UnknownHostException.
	 */
	public class ItpamUnknownHostException extends Exception
	{
		private static final long serialVersionUID = -8201878518626987430L;
		private String m_strLocalizedMessage = null;
		private String m_strMessage = null;
		
		public ItpamUnknownHostException(String strMessage, String strLocalizedMessage)
		{
			m_strLocalizedMessage = strLocalizedMessage;
			m_strMessage = strMessage;
		}
		
		public String getLocalizedMessage()
		{	
			return m_strLocalizedMessage;
		}
		
		public String getMessage()
		{	
			return m_strMessage;
		}
	}
	
	/**
	 * Declared only by getPendingInteractionParameters and getStartRequestParameters.
	 */
	public class ItpamUnsupportedParameterTypeException extends Exception
	{
		private static final long serialVersionUID = 8572778331476423880L;
		private String m_strLocalizedMessage = null;
		private String m_strMessage = null;
		
		public ItpamUnsupportedParameterTypeException(String strMessage, String strLocalizedMessage)
		{
			m_strLocalizedMessage = strLocalizedMessage;
			m_strMessage = strMessage;
		}
		
		public String getLocalizedMessage()
		{	
			return m_strLocalizedMessage;
		}
		
		public String getMessage()
		{	
			return m_strMessage;
		}
	}

	/**
	 * Built when an AxisFault message contains "Authentication failed".
	 */
	public class ItpamUserPermissionsException extends Exception
	{
		private static final long serialVersionUID = -8201878518626987430L;
		private String m_strLocalizedMessage = null;
		private String m_strMessage = null;
		
		public ItpamUserPermissionsException(String strMessage, String strLocalizedMessage)
		{
			m_strLocalizedMessage = strLocalizedMessage;
			m_strMessage = strMessage;
		}
		
		public String getLocalizedMessage()
		{	
			return m_strLocalizedMessage;
		}
		
		public String getMessage()
		{	
			return m_strMessage;
		}
	}

	/**
	 * Stores the four values as given. The bundle name comes from this class's package, giving
	 * com.ca.dso.itpam.webservice.client.resource.Message. Because this constructor declares
	 * Exception, each subclass constructor must declare or handle it as well.
	 */
	protected ItpamWebServiceClient(String strTargetEndpointVersion, String strTargetEndpointURI, String strUser, String strPassword) throws Exception
	{		
		_strTargetEndpointVersion = strTargetEndpointVersion;
		_strTargetEndpointURI = strTargetEndpointURI;
		_strUser = strUser;
		_strPassword = strPassword;
		_messages = new Messages(ItpamWebServiceClient.class.getPackage().getName() + ".resource.Message");
	}

	/**
	 * Gets the target endpoint version
	 */
	public String get_strTargetEndpointVersion()
	{
		return _strTargetEndpointVersion;
    }

	/**
	 * Aborts the specified process
	 */
	public abstract void abortProcess(long processId) throws Exception, ItpamMethodNotSupportedException, ItpamParameterMissingOrInvalidException, ItpamStringToDateException, ItpamEntityNotFoundException, ItpamUserPermissionsException, ItpamUnknownHostException, ItpamWebServiceClientException; 
	
	/**
	 * Approves a pending interaction.
	 */
	public abstract void approvePendingInteraction(long interactionId, Properties parameters) throws Exception, ItpamMethodNotSupportedException, ItpamParameterMissingOrInvalidException, ItpamStringToDateException, ItpamEntityNotFoundException, ItpamUserPermissionsException, ItpamUnknownHostException, ItpamWebServiceClientException; 

	/**
	 * Deletes the archived instances of the process from the archive folder, which matches the specified Tag
	 */
	public abstract void deleteArchivedInstances(String strProcessName, String strTagId) throws Exception, ItpamMethodNotSupportedException, ItpamParameterMissingOrInvalidException, ItpamStringToDateException, ItpamEntityNotFoundException, ItpamUserPermissionsException, ItpamUnknownHostException, ItpamWebServiceClientException; 
	  	
	/**
	 * Deletes the attachment
	 */
	public abstract void deleteAttachment(long attachmentId) throws Exception, ItpamMethodNotSupportedException, ItpamParameterMissingOrInvalidException, ItpamStringToDateException, ItpamEntityNotFoundException, ItpamUserPermissionsException, ItpamUnknownHostException, ItpamWebServiceClientException; 
	  	
	/**
	 * Deletes the attachments
	 */
	public abstract void deleteAttachments(long[] attachmentIds) throws Exception, ItpamMethodNotSupportedException, ItpamParameterMissingOrInvalidException, ItpamStringToDateException, ItpamEntityNotFoundException, ItpamUserPermissionsException, ItpamUnknownHostException, ItpamWebServiceClientException; 
	
	/**
	 * Exports the specified library object
	 */
	public abstract void exportObject(String strObjectPathName, int intObjectType, boolean bolIncludeSubObjects, String strTargetPathName, String strTargetFileName, boolean bolOverwrite, boolean bolIncludeAttachments, String[] astrFilters) throws Exception, ItpamMethodNotSupportedException, ItpamParameterMissingOrInvalidException, ItpamStringToDateException, ItpamEntityNotFoundException, ItpamUserPermissionsException, ItpamUnknownHostException, ItpamWebServiceClientException; 
	  	
	/**
	 * Generates an event
	 */
	public abstract ItpamEventData generateEvent(String strName, String strType, String strSource, String strDestination, long lngExpirationTime, boolean bolSingleSubscriber, String strUser, Properties propertiesParameters) throws Exception, ItpamMethodNotSupportedException, ItpamParameterMissingOrInvalidException, ItpamStringToDateException, ItpamEntityNotFoundException, ItpamUserPermissionsException, ItpamUnknownHostException, ItpamWebServiceClientException; 

	/**
	 * Gets the attachments
	 */
	public abstract Vector<ItpamAttachment> getAttachments(String strProcessId, String strParameterName) throws Exception, ItpamMethodNotSupportedException, ItpamParameterMissingOrInvalidException, ItpamStringToDateException, ItpamEntityNotFoundException, ItpamUserPermissionsException, ItpamUnknownHostException, ItpamWebServiceClientException; 

	/**
	 * Gets matching events
	 */
	public abstract Vector<ItpamEventData> getMatchingEvents(String strName, String strType, String strSource, String strDestination, String strExpression, boolean bolSingleSubscriber, boolean bolIncludeExpired) throws Exception, ItpamMethodNotSupportedException, ItpamParameterMissingOrInvalidException, ItpamStringToDateException, ItpamEntityNotFoundException, ItpamUserPermissionsException, ItpamUnknownHostException, ItpamWebServiceClientException; 

	/**
	 * Gets the specified pending interaction
	 */
	public abstract ItpamInteraction getPendingInteraction(long interactionId) throws Exception, ItpamMethodNotSupportedException, ItpamParameterMissingOrInvalidException, ItpamStringToDateException, ItpamEntityNotFoundException, ItpamUserPermissionsException, ItpamUnknownHostException, ItpamWebServiceClientException;  	

	/**
	 * Gets the interaction parameters if the interaction is pending
	 */
	public abstract Vector<ItpamParameter> getPendingInteractionParameters(long interactionId) throws Exception, ItpamMethodNotSupportedException, ItpamParameterMissingOrInvalidException, ItpamStringToDateException, ItpamEntityNotFoundException, ItpamUserPermissionsException, ItpamUnknownHostException, ItpamUnsupportedParameterTypeException, ItpamWebServiceClientException; 

	/**
	 * Gets pending interactions
	 */
	public abstract Vector<ItpamInteraction> getPendingInteractions() throws Exception, ItpamMethodNotSupportedException, ItpamParameterMissingOrInvalidException, ItpamStringToDateException, ItpamEntityNotFoundException, ItpamUserPermissionsException, ItpamUnknownHostException, ItpamWebServiceClientException; 

	/**
	 * Gets process log entries
	 */
	public abstract Vector<ItpamProcessLogEntry> getProcessLogs(long processId, String strLevel, String[] astrCategories) throws Exception, ItpamMethodNotSupportedException, ItpamParameterMissingOrInvalidException, ItpamStringToDateException, ItpamEntityNotFoundException, ItpamUserPermissionsException, ItpamUnknownHostException, ItpamWebServiceClientException; 

	/**
	 * Gets the pending interactions for the process id
	 */
	public abstract Vector<ItpamInteraction> getProcessPendingInteractions(long processId) throws Exception, ItpamMethodNotSupportedException, ItpamParameterMissingOrInvalidException, ItpamStringToDateException, ItpamEntityNotFoundException, ItpamUserPermissionsException, ItpamUnknownHostException, ItpamWebServiceClientException; 	

	/**
	 * Gets the specified process status
	 */
	public abstract ItpamProcessStatus getProcessStatus(long processId) throws Exception, ItpamMethodNotSupportedException, ItpamParameterMissingOrInvalidException, ItpamStringToDateException, ItpamEntityNotFoundException, ItpamUserPermissionsException, ItpamUnknownHostException, ItpamWebServiceClientException; 	
	
	/**
	 * Gets the specified process status
	 */
	public ItpamProcessStatus getProcessStatus(long lProcessId, String tagId) throws Exception, ItpamMethodNotSupportedException, ItpamParameterMissingOrInvalidException, ItpamStringToDateException, ItpamEntityNotFoundException, ItpamUserPermissionsException, ItpamUnknownHostException, ItpamWebServiceClientException
	{	
		// Default form: logs at debug level, ignores tagId and delegates to the one-argument
		// abstract form. A subclass that supports tags overrides this method.
		logger.debug("Calling getProcessStatus against PAM 3.0 stubs, ignoring tagId input as it is only supported in 4.0 stubs.");
		
		return getProcessStatus(lProcessId);
	}
	
	/**
	 * Gets the server status
	 */
	public abstract String getServerStatus() throws Exception, ItpamMethodNotSupportedException, ItpamParameterMissingOrInvalidException, ItpamStringToDateException, ItpamEntityNotFoundException, ItpamUserPermissionsException, ItpamUnknownHostException, ItpamWebServiceClientException; 

	/**
	 * Gets the server version
	 */
	public String getITPamVersionInfo() throws Exception, ItpamMethodNotSupportedException, ItpamParameterMissingOrInvalidException, ItpamStringToDateException, ItpamEntityNotFoundException, ItpamUserPermissionsException, ItpamUnknownHostException, ItpamWebServiceClientException
	{	
		// The default returns an empty string, not null, whenever a subclass does not override
		// this method.
		return "";
	}
	
	/**
	 * Gets the start request forms
	 */
	public abstract Vector<ItpamStartRequestForm> getStartRequestForms(String[] astrNames, String strPath, boolean bolIncludeSubfolders) throws Exception, ItpamMethodNotSupportedException, ItpamParameterMissingOrInvalidException, ItpamStringToDateException, ItpamEntityNotFoundException, ItpamUserPermissionsException, ItpamUnknownHostException, ItpamWebServiceClientException; 
	
	/**
	 * Gets the start request parameters
	 */
	public abstract Vector<ItpamParameter> getStartRequestParameters(String strName, String strPath) throws Exception, ItpamMethodNotSupportedException, ItpamParameterMissingOrInvalidException, ItpamStringToDateException, ItpamEntityNotFoundException, ItpamUserPermissionsException, ItpamUnknownHostException, ItpamUnsupportedParameterTypeException, ItpamWebServiceClientException; 
	
	/**
	 * Gets the start request referenced process
	 */
	public abstract String getStartRequestProcessReferenced(String strName, String strPath) throws Exception, ItpamMethodNotSupportedException, ItpamParameterMissingOrInvalidException, ItpamStringToDateException, ItpamEntityNotFoundException, ItpamUserPermissionsException, ItpamUnknownHostException, ItpamWebServiceClientException; 
	
	/**
	 * Gets the specified start request status
	 */
	public abstract ItpamStartRequestStatus getStartRequestStatus(long lStartRequestId) throws Exception, ItpamMethodNotSupportedException, ItpamParameterMissingOrInvalidException, ItpamStringToDateException, ItpamEntityNotFoundException, ItpamUserPermissionsException, ItpamUnknownHostException, ItpamWebServiceClientException; 
	  	
	/**
	 * Gets the specified start request status
	 */
	public ItpamStartRequestStatus getStartRequestStatus(long lStartRequestId, String tagId) throws Exception, ItpamMethodNotSupportedException, ItpamParameterMissingOrInvalidException, ItpamStringToDateException, ItpamEntityNotFoundException, ItpamUserPermissionsException, ItpamUnknownHostException, ItpamWebServiceClientException
	{	
		// Same pattern as the two-argument getProcessStatus: tagId is logged as ignored and
		// dropped before the one-argument abstract call.
		logger.debug("Calling getStartRequestStatus against PAM 3.0 stubs, ignoring tagId input as it is only supported in 4.0 stubs.");
		
		return getStartRequestStatus(lStartRequestId);
	}
	
	/**
	 * Controls the specified instance
	 */
	public String controlInstance(String rootUuid, long instanceId, String tagId) throws Exception, ItpamMethodNotSupportedException, ItpamParameterMissingOrInvalidException, ItpamStringToDateException, ItpamEntityNotFoundException, ItpamUserPermissionsException, ItpamUnknownHostException, ItpamWebServiceClientException
	{	
		// This web service is not supported at this version
		String strMessage = _messages.get("E_METHOD_NOT_SUPPORTED") + " " + _strTargetEndpointVersion;
		// Each text is the bundle entry, a space, then the endpoint version given to the
		// constructor. A null version appears as the text null.
		String strLocalizedMessage = _messages.getLocalized("E_METHOD_NOT_SUPPORTED") + " " + _strTargetEndpointVersion;
		
		logger.error(strMessage);
		// This default always throws and never returns, so a subclass that supports the call must
		// override it.
		throw new ItpamMethodNotSupportedException(strMessage, strLocalizedMessage);
	}
	  	
	/**
	 * Gets the ITPAM exception based on the CA ITPAM exception type
	 */
	protected Exception getTypeSpecificException(Exception e, String strMessage, String strLocalizedMessage)
	{		
		// Builds, logs and returns the mapped exception without throwing it, leaving the caller to
		// throw. This placeholder is replaced on every branch of the try block.
		Exception eReturn = new Exception();

		// Any exception raised while mapping is returned in place of the mapped one, for example a
		// NullPointerException when e is null or an AxisFault has a null message.
		try
		{
			// get the message
			if(strMessage == null) strMessage = "";
			// A non-empty prefix from the caller gets "; " appended, so the bundle text follows
			// it: "Start failed" becomes "Start failed; " plus the key text. A null or empty
			// prefix adds nothing.
			if(strMessage.equals("") == false)
			{
				strMessage += "; ";
			}

			// get the localized message
			if(strLocalizedMessage == null) strLocalizedMessage = "";
			if(strLocalizedMessage.equals("") == false)
			{
				strLocalizedMessage += "; ";
			}

			// check for AxisFault
			if(e.getClass().getSimpleName().equals("AxisFault"))
			{
				// The AxisFault check compares simple names only, so any class with that name
				// takes this branch. This cast needs it to be a RemoteException; otherwise the
				// ClassCastException is returned through the catch below.
				RemoteException eRemote = (RemoteException)e;
				
	  			// Checks run in order. Entity-not-found text wins over authentication text when
	  			// both appear, and the nested detail is consulted only when neither appears.
	  			if(e.getMessage().contains("instance does not exist"))
	  			{
	  				// Pattern used in every branch: the localized text gets the bundle entry, then
	  				// e's localized message only when that is non-empty. The plain text always
	  				// gets "; " and e.getMessage().
	  				strLocalizedMessage += _messages.getLocalized("E_MISSING_ITPAM_ENTITY");	  			
	  				if(isNullEmpty(e.getLocalizedMessage()) == false)
	  				{
	  					strLocalizedMessage += "; " + e.getLocalizedMessage();
	  				}  			

	  				strMessage += _messages.get("E_MISSING_ITPAM_ENTITY");	  			
		  			strMessage += "; " + e.getMessage();
		  			// replaceAll takes a regular expression, so each '.' matches any character.
		  			// The call strips that sentence, with its two leading spaces, from both texts.
		  			strLocalizedMessage = strLocalizedMessage.replaceAll("  Please refresh the screen.", "");
		  			strMessage = strMessage.replaceAll("  Please refresh the screen.", "");

		  			logger.error(strMessage);
		  			eReturn = new ItpamEntityNotFoundException(strMessage, strLocalizedMessage);
	  			}
	  			else if(e.getMessage().contains("Authentication failed"))
	  			{
	  				// Unlike the neighbouring branches, this one builds the permission exception
	  				// without writing to the log.
	  				strLocalizedMessage += _messages.getLocalized("E_ACCESS_DENIED");	  			
	  				if(isNullEmpty(e.getLocalizedMessage()) == false)
	  				{
	  					strLocalizedMessage += "; " + e.getLocalizedMessage();
	  				}  			

	  				strMessage += _messages.get("E_ACCESS_DENIED");	  			
		  			strMessage += "; " + e.getMessage();
		  			
	  				eReturn = new ItpamUserPermissionsException(strMessage, strLocalizedMessage);
	  			}

	  			else if(eRemote.detail != null)
	  			{
		  			// detail is the RemoteException field that holds the nested cause. Only a
		  			// cause whose simple class name is UnknownHostException maps to the host
		  			// error.
		  			if(eRemote.detail.getClass().getSimpleName().equals("UnknownHostException"))
		  			{
		  				strLocalizedMessage += _messages.getLocalized("E_INVALID_HOST");	  			
		  				if(isNullEmpty(e.getLocalizedMessage()) == false)
		  				{
		  					strLocalizedMessage += "; " + e.getLocalizedMessage();
		  				}  			

		  				strMessage += _messages.get("E_INVALID_HOST");	  			
			  			strMessage += "; " + e.getMessage();
			  			
		  				logger.error(strMessage);
		  				eReturn = new ItpamUnknownHostException(strMessage, strLocalizedMessage);
		  			}
		  			else
		  			{
		  				// Any other nested cause falls back to the general client exception with
		  				// the unexpected-error text.
		  				strLocalizedMessage += _messages.getLocalized("E_UNEXPECTED_EXCEPTION");	  			
		  				if(isNullEmpty(e.getLocalizedMessage()) == false)
		  				{
		  					strLocalizedMessage += "; " + e.getLocalizedMessage();
		  				}  			

		  				strMessage += _messages.get("E_UNEXPECTED_EXCEPTION");	  			
			  			strMessage += "; " + e.getMessage();
			  			
			  			logger.error(strMessage);
						eReturn = new ItpamWebServiceClientException(strMessage, strLocalizedMessage);
		  			}
	  			}
	  			else
	  			{
	  				// An AxisFault with neither known message text nor a nested detail gets the
	  				// same general fallback.
	  				strLocalizedMessage += _messages.getLocalized("E_UNEXPECTED_EXCEPTION");	  			
	  				if(isNullEmpty(e.getLocalizedMessage()) == false)
	  				{
	  					strLocalizedMessage += "; " + e.getLocalizedMessage();
	  				}  			

	  				strMessage += _messages.get("E_UNEXPECTED_EXCEPTION");	  			
		  			strMessage += "; " + e.getMessage();
		  			
		  			logger.error(strMessage);
					eReturn = new ItpamWebServiceClientException(strMessage, strLocalizedMessage);
	  			}
	  		}
	  		else if(e.getClass().getSimpleName().equals("ItpamMethodNotSupportedException"))
			{
  				// A method-not-supported input is re-wrapped as the general client exception, so
  				// callers catching ItpamMethodNotSupportedException will not see it here.
  				strLocalizedMessage += _messages.getLocalized("E_METHOD_NOT_SUPPORTED");	  			
  				if(isNullEmpty(e.getLocalizedMessage()) == false)
  				{
  					strLocalizedMessage += "; " + e.getLocalizedMessage();
  				}  			

  				strMessage += _messages.get("E_METHOD_NOT_SUPPORTED");	  			
	  			strMessage += "; " + e.getMessage();
	  			
	  			logger.error(strMessage);
  				eReturn = new ItpamWebServiceClientException(strMessage, strLocalizedMessage);
			}
	  		else if(e.getClass().getSimpleName().equals("ItpamParameterMissingOrInvalidException"))
			{
  				strLocalizedMessage += _messages.getLocalized("E_MISSING_OR_INVALID_PARAMETER");	  			
  				if(isNullEmpty(e.getLocalizedMessage()) == false)
  				{
  					strLocalizedMessage += "; " + e.getLocalizedMessage();
  				}  			

  				strMessage += _messages.get("E_MISSING_OR_INVALID_PARAMETER");	  			
	  			strMessage += "; " + e.getMessage();
	  			
	  			logger.error(strMessage);
  				eReturn = new ItpamParameterMissingOrInvalidException(strMessage, strLocalizedMessage);
			}
	  		else if(e.getClass().getSimpleName().equals("ItpamStringToDateException"))
			{
  				// Date failures keep their type, and the date-parsing text is added in front of
  				// the original message.
  				strLocalizedMessage += _messages.getLocalized("E_DATE_PARSING_EXCEPTION");	  			
  				if(isNullEmpty(e.getLocalizedMessage()) == false)
  				{
  					strLocalizedMessage += "; " + e.getLocalizedMessage();
  				}  			

  				strMessage += _messages.get("E_DATE_PARSING_EXCEPTION");	  			
	  			strMessage += "; " + e.getMessage();
	  			
	  			logger.error(strMessage);
  				eReturn = new ItpamStringToDateException(strMessage, strLocalizedMessage);
			}
	  		else
	  		{
  				// Every other input lands here, including ItpamEntityNotFoundException,
  				// ItpamUserPermissionsException and RemoteException types not named AxisFault. All
  				// become the general client exception.
  				strLocalizedMessage += _messages.getLocalized("E_UNEXPECTED_EXCEPTION");	  			
  				if(isNullEmpty(e.getLocalizedMessage()) == false)
  				{
  					strLocalizedMessage += "; " + e.getLocalizedMessage();
  				}  			

  				strMessage += _messages.get("E_UNEXPECTED_EXCEPTION");	  			
	  			strMessage += "; " + e.getMessage();
	  			
	  			logger.error(strMessage);
				eReturn = new ItpamWebServiceClientException(strMessage, strLocalizedMessage);
	  		}
		}
		catch(Exception eUnexpected)
		{
			// Returning the internal failure keeps the method from throwing. The caller gets that
			// exception without the prefix or bundle text.
			eReturn = eUnexpected;
		}
		
		return eReturn;
	}

	/**
	 * Imports the specified library object
	 */
	public abstract void importObject(String strSourcePathFileName, String strTargetLibraryPathName, boolean bolMakeAvailable, boolean bolMakeCurrent) throws Exception, ItpamMethodNotSupportedException, ItpamParameterMissingOrInvalidException, ItpamStringToDateException, ItpamEntityNotFoundException, ItpamUserPermissionsException, ItpamUnknownHostException, ItpamWebServiceClientException; 
	
	/**
	 * Imports the specified library object
	 */
	public void importObject(String strSourcePathFileName, String strTargetLibraryPathName, boolean bolMakeAvailable, boolean bolMakeCurrent, String overwriteAction) throws Exception, ItpamMethodNotSupportedException, ItpamParameterMissingOrInvalidException, ItpamStringToDateException, ItpamEntityNotFoundException, ItpamUserPermissionsException, ItpamUnknownHostException, ItpamWebServiceClientException
	{	
		// Default form: logs that overwriteAction is ignored and calls the four-argument abstract
		// import.
		logger.debug("Calling importObject against PAM 3.0 stubs, ignoring overwriteAction input as it is only supported in 4.0 stubs.");
		
		importObject(strSourcePathFileName, strTargetLibraryPathName, bolMakeAvailable, bolMakeCurrent);
	}
	
	
	/**
	 * Rejects a pending interaction
	 */
	public abstract void rejectPendingInteraction(long interactionId) throws Exception, ItpamMethodNotSupportedException, ItpamParameterMissingOrInvalidException, ItpamStringToDateException, ItpamEntityNotFoundException, ItpamUserPermissionsException, ItpamUnknownHostException, ItpamWebServiceClientException; 

	/**
	 * Resumes the process
	 */
	public abstract void resumeProcess(long processId) throws Exception, ItpamMethodNotSupportedException, ItpamParameterMissingOrInvalidException, ItpamStringToDateException, ItpamEntityNotFoundException, ItpamUserPermissionsException, ItpamUnknownHostException, ItpamWebServiceClientException; 

	/**
	 * Starts a process
	 */
	public abstract long startProcess(String strProcessName, Properties propertiesParameters, String strStartDate, String strStartTime, String strParameterNameAttachments, Properties propertiesAttachments) throws Exception, ItpamMethodNotSupportedException, ItpamParameterMissingOrInvalidException, ItpamStringToDateException, ItpamEntityNotFoundException, ItpamUserPermissionsException, ItpamUnknownHostException, ItpamWebServiceClientException; 

	/**
	 * Starts a process
	 */
	public long startProcess(String strProcessName, Properties propertiesParameters, String strStartDate, String strStartTime, String tagId, Boolean isAutoArchive, String priority, String strParameterNameAttachments, Properties propertiesAttachments) throws Exception, ItpamMethodNotSupportedException, ItpamParameterMissingOrInvalidException, ItpamStringToDateException, ItpamEntityNotFoundException, ItpamUserPermissionsException, ItpamUnknownHostException, ItpamWebServiceClientException
	{	
		// Default form: tagId, isAutoArchive and priority are logged as ignored and dropped. The
		// remaining arguments go to the six-argument abstract startProcess in the same order.
		logger.debug("Calling startProcess against PAM 3.0 stubs, ignoring input: tagId, isAutoArchive, and priority as they are only supported in 4.0 stubs.");
		
		return startProcess(strProcessName, propertiesParameters, strStartDate, strStartTime, strParameterNameAttachments, propertiesAttachments);
	}
	
	/**
	 * Starts a request for parameters
	 */
	public abstract long startRequest(String strName, String strPath, Properties propertiesParameters, String strStartDate, String strStartTime, String strParameterNameAttachments, Properties propertiesAttachments) throws Exception, ItpamMethodNotSupportedException, ItpamParameterMissingOrInvalidException, ItpamStringToDateException, ItpamEntityNotFoundException, ItpamUserPermissionsException, ItpamUnknownHostException, ItpamWebServiceClientException; 

	/**
	 * Starts a request for parameters
	 */
	public long startRequest(String strName, String strPath, Properties propertiesParameters, String strStartDate, String strStartTime, String tagId, Boolean isAutoArchive, String priority, String strParameterNameAttachments, Properties propertiesAttachments) throws Exception, ItpamMethodNotSupportedException, ItpamParameterMissingOrInvalidException, ItpamStringToDateException, ItpamEntityNotFoundException, ItpamUserPermissionsException, ItpamUnknownHostException, ItpamWebServiceClientException
	{	
		// Default form: tagId, isAutoArchive and priority are dropped here too, and the call
		// passes to the seven-argument abstract startRequest.
		logger.debug("Calling startRequest against PAM 3.0 stubs, ignoring input: tagId, isAutoArchive, and priority as they are only supported in 4.0 stubs.");
		
		return startRequest(strName, strPath, propertiesParameters, strStartDate, strStartTime, strParameterNameAttachments, propertiesAttachments);
	}
	
	/**
	 * Suspends the process
	 */
	public abstract void suspendProcess(long processId) throws Exception, ItpamMethodNotSupportedException, ItpamParameterMissingOrInvalidException, ItpamStringToDateException, ItpamEntityNotFoundException, ItpamUserPermissionsException, ItpamUnknownHostException, ItpamWebServiceClientException; 
	
	/**
	 * Parses a date, with an optional time, into a Date. Four layouts are accepted: yyyy-MM-dd,
	 * yyyy/MM/dd, MM-dd-yyyy and MM/dd/yyyy. Each may end with HH:mm or HH:mm:ss (24-hour) after a
	 * space. Any failure is thrown as ItpamStringToDateException, and the result is never null.
	 */
	protected Date getDateFromString(String strDate)  throws Exception
	{
		Date date = null;
		// Null and "" both take the final else. Its message ends in ": null" or ": " respectively,
		// because strDate is concatenated as is.
		if(isNullEmpty(strDate) == false)
		{
			String strDateFormat = null;
			
			// must be yyyy-mm-dd format
			if(strDate.matches("[1-2][0-9][0-9][0-9]-.*")) // starts with yyyy-
			{
				// The layout is chosen from the leading characters only. The year checks come
				// first because "2012-03-15" would also match the month-first pattern below.
				strDateFormat = "yyyy-MM-dd";
			}
			// or yyyy/mm/dd format
			else if(strDate.matches("[1-2][0-9][0-9][0-9]/.*")) // starts with yyyy/
			{
				strDateFormat = "yyyy/MM/dd";
			}
			// or mm-dd-yyyy format
			else if(strDate.matches("[0-9]*-.*")) // starts with mm- or dd-
			{
				// [0-9]* allows any number of digits, so any text that starts with digits and then
				// '-' lands here, such as "3-5-2012". A day-first input such as "15-03-2012" is
				// read with 15 as the month.
				strDateFormat = "MM-dd-yyyy";
			}
			// or mm/dd/yyyy format
			else if(strDate.matches("[0-9]*/.*")) // starts with mm/ or dd/
			{
				strDateFormat = "MM/dd/yyyy";
			}
			else
			{
				// Text that starts with neither digits nor a year, such as "Mar 15 2012", is
				// rejected before any parsing.
				String strLocalizedMessage = _messages.getLocalized("E_INVALID_DATE_FORMAT") + ": " + strDate;
				String strMessage = _messages.get("E_INVALID_DATE_FORMAT") + ": " + strDate;
				
				logger.error(strMessage);
				throw new ItpamStringToDateException(strMessage, strLocalizedMessage);
			}			
			
			// can be formatted in hh:mm or hh:mm:ss format
			if(strDate.contains(":"))
			{				
				// hh:mm:ss must be tested first, because "10:30:45" also ends in "0:45" and would
				// match the hh:mm pattern. Worked example: "2012-03-15 10:30" gives the pattern
				// "yyyy-MM-dd HH:mm", and "03/15/2012" gives "MM/dd/yyyy".
				if(strDate.matches(".*[0-9]:[0-9][0-9]:[0-9][0-9]")) // ends with hh:mm:ss
				{
					strDateFormat += " HH:mm:ss";
				}
				else if(strDate.matches(".*[0-9]:[0-9][0-9]")) // or ends with hh:mm
				{
					// Only the end of the string is tested. The appended pattern expects the time
					// to follow the date after a single space.
					strDateFormat += " HH:mm";
				}
				else
				{
					// A colon without a valid ending is rejected here; for example, "2012-03-15
					// 10:3" has one digit after the colon.
					String strLocalizedMessage = _messages.getLocalized("E_INVALID_TIME_FORMAT") + ": " + strDate;
					String strMessage = _messages.get("E_INVALID_TIME_FORMAT") + ": " + strDate;
					
					logger.error(strMessage);  			
					throw new ItpamStringToDateException(strMessage, strLocalizedMessage);
				}			
			}
			
			try
			{
				// A new formatter is created per call, so no formatter state is shared between
				// callers. It uses the default time zone and locale and default lenient parsing,
				// so "02-30-2012" yields March 1, 2012 rather than an error.
				SimpleDateFormat dateFormat = new SimpleDateFormat(strDateFormat);
				// parse reads from the start of the text and may stop early, so trailing text
				// after a complete match is ignored.
				date = dateFormat.parse(strDate);
			} 
			catch(ParseException e)
			{
				// The ParseException is replaced; its message and error position are not carried
				// into the new exception.
				String strLocalizedMessage = _messages.getLocalized("E_DATE_PARSING_EXCEPTION") + ": " + strDate;
				String strMessage = _messages.get("E_DATE_PARSING_EXCEPTION") + ": " + strDate;
				
				logger.error(strMessage);
				throw new ItpamStringToDateException(strMessage, strLocalizedMessage);
			}
		}
		else
		{
			String strLocalizedMessage = _messages.getLocalized("E_MISSING_PARAMETER") + ": " + strDate;
  			String strMessage = _messages.get("E_MISSING_PARAMETER") + ": " + strDate;
  			
  			logger.error(strMessage);
			throw new ItpamStringToDateException(strMessage, strLocalizedMessage);
		}
		
		return date;
	}

	/**
	 * Renders the entries as one line of name=value pairs separated by single spaces. Values are
	 * not quoted or escaped, so a value that contains spaces cannot be told apart from the next
	 * pair.
	 */
	protected String getPropertiesList(Properties properties)
	{
		String strProperties = "";
		
		// Only keys set directly on this object are visited, not those in a defaults list. The
		// order follows the hash table, not insertion.
		Iterator<Object> iKeys = properties.keySet().iterator();
		while(iKeys.hasNext())
		{
			// Each key must be a String, or the cast throws ClassCastException. getProperty
			// returns null for a non-String value, which prints as "name=null".
			String strName = (String)iKeys.next();
			String strValue = properties.getProperty(strName);
			// A space goes only between pairs: {a=1, b=2} gives "a=1 b=2", possibly in the other
			// order, and an empty set gives "".
			if(strProperties.equals("") == false) strProperties += " ";
			strProperties += strName + "=" + strValue;
		}
		
		return strProperties;
	}

	protected boolean isNumeric(String strNumeric)
	{		
		try
		{
			// True only for text that Integer.parseInt accepts: "-7" is true, while "12.5", " 7",
			// null and "2147483648" (above int range) are false.
			Integer.parseInt(strNumeric);
			return true;
		}
		catch(Exception e)
		{
			// do nothing
		}
		
		return false;
	}

	protected boolean isNullEmpty(String strString)
	{		
		boolean bolNullEmpty = false;
		
		// Only null and the exact empty string count as empty; " " and other whitespace-only
		// strings return false.
		if(strString == null)
		{
			bolNullEmpty = true;
		}
		else if(strString.equals(""))
		{
			bolNullEmpty = true;
		}
		
		return bolNullEmpty;
	}
}
