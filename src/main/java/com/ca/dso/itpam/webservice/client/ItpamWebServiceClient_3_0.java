/*
 * Implements the client operations against the stub_3_0 web service classes. Each public method
 * validates and converts plain Java arguments into stub request objects through the getInstanceOf
 * helpers, attaches the shared m_auth credentials, calls m_stubItpamService, and wraps the
 * response in one of the private inner adapter classes that extend the result types.
 * initCommonObjects runs from the constructor and creates both the stub and m_auth, so every later
 * call depends on it having succeeded. Most public methods route failures through one catch
 * pattern: a message is looked up by key in _messages, the exception is mapped by
 * getTypeSpecificException, logged and rethrown. Some helpers record the last start request name
 * and path and the last process name in _strStartRequestName, _strStartRequestPath and
 * _strProcessName, which later log and error messages read, and form fields from start requests
 * and pending interactions are flattened and ordered by getParametersFromPages.
 */
package com.ca.dso.itpam.webservice.client;

import com.ca.dso.itpam.webservice.stub_3_0.ItpamServiceStub;
import com.ca.dso.itpam.webservice.stub_3_0.ItpamServiceStub.*;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import javax.activation.DataHandler;

import org.apache.axis2.context.MessageContext;
import org.apache.axis2.databinding.types.Time;
import org.apache.axis2.databinding.types.URI;

/**
 * The concrete client bound to the stub_3_0 generated classes; the inner m_ classes adapt stub
 * response objects to the abstract result types callers receive, and their getters read the
 * wrapped stub object on each call.
 */
public class ItpamWebServiceClient_3_0 extends ItpamWebServiceClient
{
    public static final String CACOPYRIGHT = 
            "(c) 2009 CA.  All rights reserved.";
    
    /**
     * Adapts one AttachmentInfo from a getAttachments response; every getter delegates to the
     * wrapped object.
     */
    private class m_ItpamAttachment extends ItpamAttachment
    {
        private AttachmentInfo m_Attachment = null;
        
        protected m_ItpamAttachment (AttachmentInfo attachment)
        {
            super ();
            m_Attachment = attachment;
        }

        public String getAttachmentId ()
        {
            // The numeric attachment ID is turned into decimal text, e.g. 42 becomes "42".
            return Long.toString (m_Attachment.getAttachmentID ());
        }

        public String getContentId ()
        {
            return (m_Attachment.getContentId ());
        }

        public String getContentType ()
        {
            return (m_Attachment.getContentType ());
        }

        public String getName ()
        {
            return (m_Attachment.getName ());
        }
    }

    /**
     * Wraps one EventData, either the event echoed back by generateEvent or one match from
     * getMatchingEvents; the values are those the server returned, not the arguments the caller
     * passed.
     */
    private class m_ItpamEventData extends ItpamEventData
    {
        private EventData m_EventData = null;
        
        protected m_ItpamEventData (EventData eventData)
        {
            super ();
            m_EventData = eventData;
        }
        
        public Calendar getCreationTime ()
        {
            return (m_EventData.getEventCreationTime ());
        }
        
        public String getCreationTimeString ()
        {
            // A SimpleDateFormat built without a pattern uses the default pattern and symbols of
            // the default locale and the JVM time zone; a new formatter is made on each call, so
            // none is shared between threads.
            SimpleDateFormat sdf = new SimpleDateFormat ();
            
            return sdf.format (m_EventData.getEventCreationTime ().getTime ());
        }
        
        public String getDestination ()
        {
            return (m_EventData.getEventDestination ());
        }
        
        public Calendar getExpirationTime ()
        {
            return (m_EventData.getEventExpirationTime ());
        }
        
        public String getExpirationTimeString ()            
        {
            // Formats the expiration time with the same default-locale pattern as
            // getCreationTimeString.
            SimpleDateFormat sdf = new SimpleDateFormat ();
            
            return sdf.format (m_EventData.getEventExpirationTime ().getTime ());
        }

        /**
         * Parameters win over the payload: the payload is read only when there are no Params. Each
         * parameter is written as "payload.name==value" and they are joined by " && ", e.g. names
         * "x" and "y", values "1" and "2" give "payload.x==1 && payload.y==2".
         */
        public String getExpression ()
        {
            String strExpression = "";
            String strName, strValue;
            
            // A Params element with no Param entries still takes this branch and gives the empty
            // string; the payload is not consulted then.
            Params parameters = m_EventData.getEventDataChoice_type0 ().getParams ();
            if (parameters != null)
            {
                Param[] aryParameters = parameters.getParam ();
                if (aryParameters != null)
                {
                    for (int intParameter = 0; intParameter < aryParameters.length; intParameter++)
                    {
                        Param parameter = aryParameters [intParameter];
                        strName = "payload." + parameter.getName ();
                        // A parameter whose string value is null is concatenated as the text
                        // "null", e.g. "payload.x==null".
                        strValue = parameter.getString ();
                        if (!strExpression.equals (""))
                            strExpression = strExpression + " && ";
                        strExpression = strExpression + strName + "==" + strValue;
                    }
                }
            }
            else
            {
                String strPayload = m_EventData.getEventDataChoice_type0 ().getPayload ();
                // A null or empty payload leaves the expression empty rather than producing
                // "payload==" with nothing after it.
                if (!isNullEmpty (strPayload))
                    strExpression = "payload==" + strPayload;
            }
            
            return (strExpression);
        }
        
        public String getName ()
        {
            return (m_EventData.getEventName ());
        }
        
        public boolean getSingleSubscriber ()
        {
            return (m_EventData.getToSingleSubscriber ());
        }
        
        /**
         * Gives the literal text "true" or "false" for the single-subscriber flag.
         */
        public String getSingleSubscriberString ()
        {
            String strSingleSubscriber = "false";
            
            if (m_EventData.getToSingleSubscriber ())
                strSingleSubscriber = "true";
            
            return (strSingleSubscriber);
        }
        
        public String getSource ()
        {
            return (m_EventData.getEventSource ());
        }
        
        public String getType ()
        {
            return (m_EventData.getEventType ());
        }
        
        public String getUser ()
        {
            return (m_EventData.getUser ());
        }
    }

    /**
     * Pairs the interaction ID the caller asked for with the request form returned for it; the ID
     * comes from the caller, while getProcessId, the approval flag and the description are read
     * from the form.
     */
    private class m_ItpamInteraction extends ItpamInteraction
    {
        private GetPendingInteractionRequestFormResponse m_Interaction = null;
        private long m_lInteractionId;
        
        private m_ItpamInteraction (long lInteractionId, GetPendingInteractionRequestFormResponse interaction)
        {
            super ();
            
            m_lInteractionId = lInteractionId;            
            m_Interaction = interaction;
        }
        
        public String getDescription ()
        {
            // The form must carry a Description element, since the nested getDescription is called
            // on it directly.
            return m_Interaction.getDescription ().getDescription ();
        }
        
        public long getInteractionId ()
        {
            return m_lInteractionId;
        }
        
        public boolean getIsApprovalRequired ()
        {
            return m_Interaction.getIsApprovalRequired ();
        }
        
        public String getProcessId ()
        {
            // The process ID is rendered as decimal text, e.g. 1234 becomes "1234";
            // getProcessPendingInteractions compares against Long.toString of the requested ID, so
            // both sides use the same format.
            return Long.toString (m_Interaction.getProcessID ());
        }
    }
    
    /**
     * Builds one form field description from a stub parameter object of one of seven types,
     * copying its metadata into the fields read through ItpamParameter; the type is chosen by
     * comparing the object's simple class name with the constants below.
     */
    private class m_ItpamParameter extends ItpamParameter
    {
        /**
         * These strings must equal the simple class names of the stub types, because setProperties
         * compares them with getSimpleName; a stub class with any other name matches no branch.
         */
        private final String TYPE_ITPAM_BOOLEAN = "ItpamBoolean";
        private final String TYPE_ITPAM_DATE = "ItpamDate";
        private final String TYPE_ITPAM_DOUBLE = "ItpamDouble";
        private final String TYPE_ITPAM_INT = "ItpamInt";
        private final String TYPE_ITPAM_LONG = "ItpamLong";
        /**
         * Password fields arrive as ItpamValue objects from ValGroup.getItpamPassword, so the
         * password type is recognized by that class name.
         */
        private final String TYPE_ITPAM_PASSWORD = "ItpamValue";
        private final String TYPE_ITPAM_STRING = "ItpamString";
        
        /**
         * Used when there is no page to record; the parent page name keeps its initial value.
         */
        private m_ItpamParameter (Object objParameter)
        {
            setProperties (objParameter);
        }
        
        /**
         * The page name is assigned after setProperties has run; getParametersFromPages passes the
         * name of the page the field came from, which may be null for a page without a Name
         * element.
         */
        private m_ItpamParameter (Object objParameter, String strParentPageName)
        {
            setProperties (objParameter);
            this.strParentPageName = strParentPageName;
        }
        
        private void setProperties (Object objParameter)
        {
            ItpamBoolean parameterBoolean;
            ItpamDate parameterDate;
            ItpamDouble parameterDouble;
            ItpamInt parameterInt;
            ItpamLong parameterLong;
            ItpamString parameterString;
            ItpamValue parameterValue;

            //Set the data type
            strDataType = objParameter.getClass ().getSimpleName ();
            
            // strDataType now holds the bare class name, e.g. "ItpamString" for a text field, and
            // it selects the branch that copies the fields; a class matching none of the names
            // leaves every other field at its initial value.
            if (strDataType != null)
            {
                if (strDataType.equals (TYPE_ITPAM_BOOLEAN))
                {
                    parameterBoolean = (ItpamBoolean) objParameter;
                    // Default value and current value are copied without a check here, while the
                    // optional wrapper elements such as Description, IsReadOnly and Name are
                    // null-checked before being unwrapped.
                    objDefaultValue = parameterBoolean.getDefaultValue ();
                    if (parameterBoolean.getDescription () != null)
                        strDescription = parameterBoolean.getDescription ().getDescription ();
                    if (parameterBoolean.getIsReadOnly () != null)
                        bolIsReadOnly = parameterBoolean.getIsReadOnly ().getIsReadOnly();
                    if (parameterBoolean.getLabel () != null)
                        strLabel = parameterBoolean.getLabel ();
                    if (parameterBoolean.getName () != null)
                        strName = parameterBoolean.getName ().getName ();
                    if (parameterBoolean.getSequenceNo () != null)
                        intSequenceNo = parameterBoolean.getSequenceNo ().intValue ();
                    objValue = parameterBoolean.getValue ();
                }
                else if (strDataType.equals (TYPE_ITPAM_DATE))
                {
                    parameterDate = (ItpamDate) objParameter;
                    // In the date branch the default and the value are copied only when present,
                    // so an absent one keeps the field's initial value.
                    if (parameterDate.getDefaultValue () != null)
                        objDefaultValue = parameterDate.getDefaultValue ();
                    if (parameterDate.getDescription () != null)
                        strDescription = parameterDate.getDescription ().getDescription ();
                    if (parameterDate.getIsReadOnly () != null)
                        bolIsReadOnly = parameterDate.getIsReadOnly ().getIsReadOnly();
                    if (parameterDate.getLabel () != null)
                        strLabel = parameterDate.getLabel ();
                    if (parameterDate.getName () != null)
                        strName = parameterDate.getName ().getName ();
                    if (parameterDate.getSequenceNo () != null)
                        intSequenceNo = parameterDate.getSequenceNo ().intValue ();
                    if (parameterDate.getValue () != null)
                        objValue = parameterDate.getValue ();
                }
                else if (strDataType.equalsIgnoreCase(TYPE_ITPAM_DOUBLE))
                {
                    parameterDouble = (ItpamDouble) objParameter;
                    objDefaultValue = parameterDouble.getDefaultValue ();
                    if (parameterDouble.getDescription () != null)
                        strDescription = parameterDouble.getDescription ().getDescription ();
                    if (parameterDouble.getIsReadOnly () != null)
                        bolIsReadOnly = parameterDouble.getIsReadOnly ().getIsReadOnly();
                    if (parameterDouble.getLabel () != null)
                        strLabel = parameterDouble.getLabel ();
                    // Double bounds go straight into dblMaxValue and dblMinValue.
                    dblMaxValue = parameterDouble.getMaxval ();
                    dblMinValue = parameterDouble.getMinval ();
                    if (parameterDouble.getName () != null)
                        strName = parameterDouble.getName ().getName ();
                    if (parameterDouble.getSequenceNo () != null)
                        intSequenceNo = parameterDouble.getSequenceNo ().intValue ();
                    objValue = parameterDouble.getValue ();
                }
                else if (strDataType.equals (TYPE_ITPAM_INT))
                {
                    parameterInt = (ItpamInt) objParameter;
                    if (parameterInt.getDefaultValue () != null)
                        objDefaultValue = parameterInt.getDefaultValue ();
                    if (parameterInt.getDescription () != null)
                        strDescription = parameterInt.getDescription ().getDescription ();
                    if (parameterInt.getIsReadOnly () != null)
                        bolIsReadOnly = parameterInt.getIsReadOnly ().getIsReadOnly();
                    if (parameterInt.getLabel () != null)
                        strLabel = parameterInt.getLabel ();
                    // Integer bounds are widened to double so that all numeric types share
                    // dblMaxValue and dblMinValue, e.g. a maximum of 100 is stored as 100.0;
                    // getMaxval and getMinval are dereferenced directly, so both must be present
                    // for an int field.
                    dblMaxValue = parameterInt.getMaxval ().doubleValue();
                    dblMinValue = parameterInt.getMinval ().doubleValue();
                    if (parameterInt.getName () != null)
                        strName = parameterInt.getName ().getName ();
                    if (parameterInt.getSequenceNo () != null)
                        intSequenceNo = parameterInt.getSequenceNo ().intValue ();
                    if (parameterInt.getValue () != null)
                        objValue = parameterInt.getValue ();
                }
                else if (strDataType.equals (TYPE_ITPAM_LONG))
                {
                    parameterLong = (ItpamLong) objParameter;
                    objDefaultValue = parameterLong.getDefaultValue ();
                    if (parameterLong.getDescription () != null)
                        strDescription = parameterLong.getDescription ().getDescription ();
                    if (parameterLong.getIsReadOnly () != null)
                        bolIsReadOnly = parameterLong.getIsReadOnly ().getIsReadOnly();
                    if (parameterLong.getLabel () != null)
                        strLabel = parameterLong.getLabel ();
                    // Long bounds are converted to double when assigned; a bound above 2^53 in
                    // magnitude loses precision in that conversion.
                    dblMaxValue = parameterLong.getMaxval ();
                    dblMinValue = parameterLong.getMinval ();
                    if (parameterLong.getName () != null)
                        strName = parameterLong.getName ().getName ();
                    if (parameterLong.getSequenceNo () != null)
                        intSequenceNo = parameterLong.getSequenceNo ().intValue ();
                    objValue = parameterLong.getValue ();
                }
                else if (strDataType.equals (TYPE_ITPAM_PASSWORD))
                {
                    // The password branch copies only metadata, never a value or default, so
                    // objValue and objDefaultValue stay at their initial state for these fields.
                    parameterValue = (ItpamValue) objParameter;
                    if (parameterValue.getDescription () != null)
                        strDescription = parameterValue.getDescription ().getDescription ();
                    if (parameterValue.getIsReadOnly () != null)
                        bolIsReadOnly = parameterValue.getIsReadOnly ().getIsReadOnly();
                    if (parameterValue.getLabel () != null)
                        strLabel = parameterValue.getLabel ();
                    if (parameterValue.getName () != null)
                        strName = parameterValue.getName ().getName ();
                    if (parameterValue.getSequenceNo () != null)
                        intSequenceNo = parameterValue.getSequenceNo ().intValue ();
                }
                else if (strDataType.equals (TYPE_ITPAM_STRING))
                {
                    parameterString = (ItpamString) objParameter;
                    if (parameterString.getDefaultValue () != null)
                        objDefaultValue = parameterString.getDefaultValue ();
                    if (parameterString.getDescription () != null)
                        strDescription = parameterString.getDescription ().getDescription ();
                    if (parameterString.getIsReadOnly () != null)
                        bolIsReadOnly = parameterString.getIsReadOnly ().getIsReadOnly();
                    if (parameterString.getLabel () != null)
                        strLabel = parameterString.getLabel ();
                    // Text fields also carry an input mask and length limits; the lengths are
                    // converted to long and kept in lngMaxLength and lngMinLength, and each is
                    // copied only when present.
                    if (parameterString.getMask () != null)
                        strMask = parameterString.getMask ();
                    if (parameterString.getMaxlength () != null)
                        lngMaxLength = parameterString.getMaxlength ().longValue ();
                    if (parameterString.getMinlength () != null)
                        lngMinLength = parameterString.getMinlength ().longValue ();
                    if (parameterString.getName () != null)
                        strName = parameterString.getName ().getName ();
                    if (parameterString.getSequenceNo () != null)
                        intSequenceNo = parameterString.getSequenceNo ().intValue ();
                    if (parameterString.getValue () != null)
                        objValue = parameterString.getValue ();
                }
            }
        }
    }
    
    /**
     * Wraps one ProcessLog entry from getProcessLogs; category, level and message are passed
     * through unchanged, and only the timestamp is reformatted.
     */
    private class m_ItpamProcessLogEntry extends ItpamProcessLogEntry
    {
        private ProcessLog m_ProcessLog = null;
        
        private m_ItpamProcessLogEntry (ProcessLog processLog)
        {
            super ();
            m_ProcessLog = processLog;
        }
        
        public String getCategory ()
        {
            return (m_ProcessLog.getCategory ());
        }
        
        public String getLevel ()
        {
            return (m_ProcessLog.getLevel ());
        }

        public String getMessage ()
        {
            return (m_ProcessLog.getLogMessage ());
        }
        
        public String getTimeStamp ()
        {
            // The pattern gives year-month-day followed by 24-hour hours:minutes:seconds, with a
            // colon before the three-digit milliseconds; it formats in the JVM default time zone,
            // not the Calendar's own zone.
            SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss:SSS");
            
            // DateFormat.format accepts a Number as milliseconds since the epoch, so the long from
            // getTimeInMillis is boxed and formatted directly.
            return (formatter.format (m_ProcessLog.getTime ().getTimeInMillis ()));
        }
    }
    
    /**
     * Wraps a CheckFlowResult from getProcessStatus; state, IDs and messages come from fields of
     * the result, while the display, instance and library names are looked up by fixed names in
     * its parameter list.
     */
    private class m_ItpamProcessStatus extends ItpamProcessStatus
    {
        /**
         * A result whose parameters lack one of these names makes the matching getter return null,
         * as Properties.getProperty does for an absent key.
         */
        private final String PARAM_NAME_DISPLAY_NAME = "DisplayName";
        private final String PARAM_NAME_INSTANCE_NAME = "InstanceName";
        private final String PARAM_NAME_PROCESS_NAME = "ProcessName";
        
        private CheckFlowResult m_result = null;
        /**
         * Built on first use by getParameters and then reused, so later calls return the same
         * Properties object, including any changes a caller made to it.
         */
        private Properties m_propertiesParameters = null;
        
        public m_ItpamProcessStatus (CheckFlowResult result)
        {
            super ();
            m_result = result;
        }
 
        public String getConnectionId ()
        {
            return (m_result.getConnectionId ());
        }
        
        public String getMessage ()
        {
            return (m_result.getMessage ());
        }
        
        public String getMessageStatus ()
        {
            return (m_result.getMessageStatus ());
        }
        
        public String getProcessDisplayName ()
        {
            Properties properties = getParameters ();
            return (properties.getProperty (PARAM_NAME_DISPLAY_NAME));
        }
        
        public String getProcessId ()
        {
            // Returns the ROID text as is; executeProcess parses the same kind of field as a long.
            return m_result.getROID ();
        }
        
        public String getProcessInstanceName ()
        {
            Properties properties = getParameters ();
            return (properties.getProperty (PARAM_NAME_INSTANCE_NAME));
        }
        
        public String getProcessLibraryPathName ()
        {
            Properties properties = getParameters ();
            return (properties.getProperty (PARAM_NAME_PROCESS_NAME));
        }
        
        public String getProcessState ()
        {
            return m_result.getFlowState ();
        }
        
        public String getSenderAddress ()
        {
            return (m_result.getSenderAddress ());
        }
        
        public String getSubmissionTime ()
        {
            return m_result.getSubmissionTime ();
        }
        
        public Properties getParameters ()
        {
            // The null check makes the conversion run once per wrapper; a result without Params
            // still gets an empty Properties, so the getters above never see null from
            // getParameters.
            if (m_propertiesParameters == null)
            {
                m_propertiesParameters = new Properties ();
                Params parameters = m_result.getParams ();
                if (parameters != null)
                {
                    if (parameters.getParam () != null)
                    {
                        String strParameterName, strParameterValue;
                        for (int intParameter = 0; intParameter < parameters.getParam ().length; intParameter++)
                        {
                            strParameterName = parameters.getParam () [intParameter].getName ();
                            strParameterValue = parameters.getParam () [intParameter].getString ();
                            // A later parameter with the same name replaces an earlier one.
                            // Properties rejects null, so a parameter without a string value is
                            // left out.
                            if (strParameterValue != null)
                                m_propertiesParameters.setProperty (strParameterName, strParameterValue);
                        }
                    }
                }
            }
            
            return (m_propertiesParameters);
        }
    }
    
    /**
     * Wraps one StartRequest from getStartRequestForms; each getter unwraps a nested element, so a
     * form lacking its Description, Name or RefPath element cannot be read through the matching
     * getter.
     */
    private class m_ItpamStartRequestForm extends ItpamStartRequestForm
    {
        private StartRequest m_StartRequest = null;
        
        private m_ItpamStartRequestForm (StartRequest startRequest)
        {
            super ();
            m_StartRequest = startRequest;
        }
        
        public String getDescripition ()
        {
            return m_StartRequest.getDescription ().getDescription ();
        }
        
        public String getName ()
        {
            return m_StartRequest.getName ().getName ();
        }
        
        public String getPath ()
        {
            return m_StartRequest.getRefPath ().getRefPath ();
        }
    }
    
    /**
     * Wraps the StartRequestStatus returned by getStartRequestStatus; times are Calendar values
     * rendered with Date.toString, which uses the fixed English form "EEE MMM dd HH:mm:ss zzz
     * yyyy" in the default time zone.
     */
    private class m_ItpamStartRequestStatus extends ItpamStartRequestStatus
    {
        private StartRequestStatus m_status = null;
        
        public m_ItpamStartRequestStatus (StartRequestStatus status)
        {
            super ();
            m_status = status;
        }
        
        public String getEarliestStartTime ()
        {
            return m_status.getEarliestStartTime ().getTime ().toString ();
        }
        
        public String getEndTime ()
        {
            // The end time alone is treated as optional: without one this returns null instead of
            // failing, while the earliest start and start times are dereferenced directly.
            String strEndTime = null;
            if (m_status.getEndTime () != null)
                strEndTime = m_status.getEndTime ().getTime ().toString ();
            return strEndTime;
        }
        
        public String getInteractionId ()
        {
            // The decimal text of the same interaction ID that executeStartRequest returns as a
            // long.
            return Long.toString (m_status.getInteractionId ());
        }
        
        public String getProcessId ()
        {
            return Long.toString (m_status.getProcessID ());
        }
        
        public String getReferencedProcess ()
        {
            return m_status.getRefProcess ();
        }
        
        public String getStartTime ()
        {
            return m_status.getStartTime ().getTime ().toString ();
        }
        
        public String getState ()
        {
            return m_status.getState ();
        }
    }
    

    //SOAP objects
    protected Auth m_auth = null;
    /**
     * m_auth above holds the user name and password and is set on every request; this stub is
     * created once by initCommonObjects and carries every call the client makes.
     */
    protected ItpamServiceStub m_stubItpamService = null;
    protected UserAuth m_userAuth;

    ////////////////////////////////////////////////////////////////////////////////////
    // Public Methods
    ////////////////////////////////////////////////////////////////////////////////////
    public ItpamWebServiceClient_3_0 (String strTargetEndpointVersion, String strTargetEndpointURI, String strUser, String strPassword)
        throws Exception, ItpamMethodNotSupportedException, ItpamParameterMissingOrInvalidException, ItpamStringToDateException, ItpamEntityNotFoundException, ItpamUserPermissionsException, ItpamUnknownHostException, ItpamWebServiceClientException
    {
        // initCommonObjects reads _strTargetEndpointURI, _strUser and _strPassword, and Java runs
        // the superclass constructor first; a failure in it aborts construction with
        // ItpamParameterMissingOrInvalidException.
        super (strTargetEndpointVersion, strTargetEndpointURI, strUser, strPassword);
        
        initCommonObjects ();
    }

    public String getITPamVersionInfo ()
        throws Exception, ItpamMethodNotSupportedException, ItpamParameterMissingOrInvalidException, ItpamStringToDateException, ItpamEntityNotFoundException, ItpamUserPermissionsException, ItpamUnknownHostException, ItpamWebServiceClientException
    {
        // Joins the major and minor version with a dot, e.g. major "3" and minor "1" give "3.1"; a
        // null or empty minor leaves the major alone, and with both null or empty the result is
        // null.
        String strServerVersion = null;
        
        try
        {
            GetITPamVersion request = new GetITPamVersion ();
            request.setAuth (m_auth);
            
            ITPamVersionDetails response = m_stubItpamService.getITPamVersionInfo (request);
            if (response.getMajorVersion () != null  &&  response.getMajorVersion ().length () > 0)
                strServerVersion = response.getMajorVersion ();
            if (response.getMinorVersion () != null  &&  response.getMinorVersion ().length () > 0)
                strServerVersion = strServerVersion + "." + response.getMinorVersion ();
            
            return (strServerVersion);
        }
        catch (Exception eUnexpected)
        {
            // The shared failure pattern: the method's message key is looked up in plain and
            // localized form, getTypeSpecificException turns the caught exception into the one to
            // throw, and if that step itself fails its own exception is thrown instead; either way
            // the result is logged before it is rethrown.
            Exception e = null;
                        
            try
            {
                String strMessage = _messages.get ("E_METHOD_GET_VERSION_INFO");
                String strLocalizedMessage = _messages.getLocalized ("E_METHOD_GET_VERSION_INFO");
                e = getTypeSpecificException (eUnexpected, strMessage, strLocalizedMessage);
            }
            catch (Exception eWeDidntExpect)
            {
                e = eWeDidntExpect;
            }

            logger.error (e.getMessage ());
            throw e;
        }
    }
    
    public void abortProcess (long lProcessId)
        throws Exception, ItpamMethodNotSupportedException, ItpamParameterMissingOrInvalidException, ItpamStringToDateException, ItpamEntityNotFoundException, ItpamUserPermissionsException, ItpamUnknownHostException, ItpamWebServiceClientException
    {
        logger.debug ("Suspend process ID " + lProcessId);
        
        // Hands the abort action to controlProcess; the long ID is boxed into its Long parameter.
        Action action = Action.abort;
        controlProcess (lProcessId, action);
    }

    public void approvePendingInteraction (long lInteractionId, Properties propertiesParameters) 
        throws Exception, ItpamMethodNotSupportedException, ItpamParameterMissingOrInvalidException, ItpamStringToDateException, ItpamEntityNotFoundException, ItpamUserPermissionsException, ItpamUnknownHostException, ItpamWebServiceClientException
    {
        logger.debug ("Approve pending interaction ID " + lInteractionId);

        // Approval carries the caller's parameters; executePendingInteraction first fetches the
        // interaction to decide whether the approval flag is sent at all.
        boolean bolApprove = true;
        
        executePendingInteraction (lInteractionId, bolApprove, propertiesParameters);
    }

    public void deleteArchivedInstances (String strStartDate, String strEndDate) 
        throws Exception, ItpamMethodNotSupportedException, ItpamParameterMissingOrInvalidException, ItpamStringToDateException, ItpamEntityNotFoundException, ItpamUserPermissionsException, ItpamUnknownHostException, ItpamWebServiceClientException
    {
        try
        {
            // Both date texts go through getDateFromString before the request is built, so any
            // error it raises occurs before anything is sent; the catch then appends both strings,
            // e.g. " (start, end)".
            DateRange dateRange = getInstanceOfDateRange (strStartDate, strEndDate);
            
            DeleteArchivedInstances request = new DeleteArchivedInstances ();
            request.setAuth (m_auth);
            request.setDateRange (dateRange);

            DeleteArchivedInstancesResponse response = m_stubItpamService.deleteArchivedInstances (request);
            
            // The server's success text is printed to standard output as well as summarised in the
            // log.
            System.out.println (response.getSuccessMessage ());
            
            String strMessage = "Successfully completed request to delete ";
            // Only the first space-separated word of the server's success text goes into the log
            // line, e.g. "7 instances deleted" contributes "7".
            strMessage = strMessage + response.getSuccessMessage ().split (" ")[0];
            strMessage = strMessage + " archived instances ";
            if (!isNullEmpty (strStartDate))
                strMessage = strMessage + " start date " + strStartDate;
            if (!isNullEmpty (strEndDate))
                strMessage = strMessage + " end date " + strEndDate;
            
            logger.info (strMessage);
        }
        catch (Exception eUnexpected)
        {
            Exception e = null;
            
            try
            {
                String strMessage = _messages.get ("E_METHOD_DELETE_ARCHIVED_INSTANCES") + " (" + strStartDate + ", " + strEndDate + ")";
                String strLocalizedMessage = _messages.getLocalized ("E_METHOD_DELETE_ARCHIVED_INSTANCES") + " (" + strStartDate + ", " + strEndDate + ")";
                e = getTypeSpecificException (eUnexpected, strMessage, strLocalizedMessage);
            }
            catch (Exception eWeDidntExpect)
            {
                e = eWeDidntExpect;
            }

            logger.error (e.getMessage ());
            throw e;
        }
    }

    public void deleteAttachment (long lAttachmentId) 
        throws Exception, ItpamMethodNotSupportedException, ItpamParameterMissingOrInvalidException, ItpamStringToDateException, ItpamEntityNotFoundException, ItpamUserPermissionsException, ItpamUnknownHostException, ItpamWebServiceClientException
    {
        logger.debug ("Delete attachment ID " + lAttachmentId);
        
        // A single ID is wrapped in a one-element array so that deleteAttachments does the
        // validation, the request and the error mapping.
        long[] aryAttachmentIds = new long [1];
        aryAttachmentIds [0] = lAttachmentId;
        
        deleteAttachments (aryAttachmentIds);
        
        logger.debug ("Deleted attachment ID " + lAttachmentId);        
    }

    public void deleteAttachments (long[] aryAttachmentIds) 
        throws Exception, ItpamMethodNotSupportedException, ItpamParameterMissingOrInvalidException, ItpamStringToDateException, ItpamEntityNotFoundException, ItpamUserPermissionsException, ItpamUnknownHostException, ItpamWebServiceClientException
    {
        logger.debug ("Delete attachments");
        
        try
        {
            // Validation happens before the request is built: a null or empty array raises
            // ItpamParameterMissingOrInvalidException, which the catch below passes to
            // getTypeSpecificException like any other failure.
            AttachmentIds attachmentIds = getInstanceOfAttachmentIds (aryAttachmentIds);
            
            DeleteAttachments request = new DeleteAttachments ();
            request.setAttachments (attachmentIds);
            request.setAuth (m_auth);
            
            DeleteAttachmentsResponse response = m_stubItpamService.deleteAttachments (request);
            
            logger.info ("Successfully completed request to delete attachments (" + response.getSuccessMessage () + ")");
        }
        catch (Exception eUnexpected)
        {
            Exception e = null;
            
            try
            {
                String strMessage = _messages.get ("E_METHOD_DELETE_ATTACHMENTS");
                String strLocalizedMessage = _messages.getLocalized ("E_METHOD_DELETE_ATTACHMENTS");
                e = getTypeSpecificException (eUnexpected, strMessage, strLocalizedMessage);
            }
            catch (Exception eWeDidntExpect)
            {
                e = eWeDidntExpect;
            }

            logger.error (e.getMessage ());
            throw e;
        }
    }

    /**
     * Exports library objects under strSourcePath either to a file the server writes itself or,
     * when bolTargetPathIsLocal is true, to a local file written from the attachment in the
     * response.
     */
    public void exportObject (String strSourcePath, int intLevelsToSearch, boolean bolIsAbsoluteSourcePath, 
                              String strTargetPath, String strTargetFileName, boolean bolTargetPathIsLocal, boolean bolOverwriteTargetFile, 
	                          String[] aryObjectTypeFilterStrings) 
        throws Exception, ItpamMethodNotSupportedException, ItpamParameterMissingOrInvalidException, ItpamStringToDateException, ItpamEntityNotFoundException, ItpamUserPermissionsException, ItpamUnknownHostException, ItpamWebServiceClientException
    {
        try
        {
            // Target path and file name are required in both modes; the check comes first, so
            // nothing is sent when either is null or empty.
            if (isNullEmpty (strTargetPath)  ||  isNullEmpty (strTargetFileName))
            {
                String strMessage = _messages.get ("E_MISSING_OR_INVALID_SOURCE_PATH");
                String strLocalizedMessage = _messages.getLocalized ("E_MISSING_OR_INVALID_SOURCE_PATH");
    
                logger.error (strMessage);
                throw new ItpamParameterMissingOrInvalidException (strMessage, strLocalizedMessage);
            }

            ExportObject request = new ExportObject ();
            request.setAuth (m_auth);
            request.setFolderName (strSourcePath);
            request.setIsAbsolute (bolIsAbsoluteSourcePath);
            request.setLevel (intLevelsToSearch);
            
            // Local mode: no DownloadFileName is put on the request, and the exported content is
            // taken from the response attachment after the call.
            if (bolTargetPathIsLocal)
            {
                // The platform separator is appended so the file path below is a plain
                // concatenation, e.g. "out" and "lib.xml" on a system using "/" give
                // "out/lib.xml".
                if (!strTargetPath.endsWith (System.getProperty ("file.separator")))
                    strTargetPath = strTargetPath + System.getProperty ("file.separator");
                
                try
                {
                    File filePath = new File (strTargetPath);
                    // Missing directories, parents included, are created before the request so the
                    // file can be opened once the response arrives.
                    if (!filePath.exists ())
                        filePath.mkdirs ();
                }
                catch (Exception e)
                {
                    String strMessage = _messages.get ("E_MISSING_OR_INVALID_TARGET_PATH");
                    String strLocalizedMessage = _messages.getLocalized ("E_MISSING_OR_INVALID_TARGET_PATH");
        
                    logger.error (strMessage);
                    throw new ItpamParameterMissingOrInvalidException (strMessage, strLocalizedMessage);
                }
            }
            else
            {
                // Server mode: path, name and overwrite flag travel in the request for the server
                // to use; in local mode bolOverwriteTargetFile is not consulted, and
                // FileOutputStream replaces an existing file.
                DownloadFileName downloadFileName = getInstanceOfDownloadFileName (strTargetPath, strTargetFileName, bolOverwriteTargetFile);
                request.setDownloadFileName (downloadFileName);
            }
    
            // A null type array adds no filter element; getInstanceOfExportLibFilter lists the
            // accepted type names and rejects any other.
            ExportLibFilter filter = getInstanceOfExportLibFilter (aryObjectTypeFilterStrings);
            if (filter != null)
                request.setFilter (filter);

            ExportLibraryResponse response = m_stubItpamService.exportObject (request);

            if (bolTargetPathIsLocal)
            {
	            // The incoming message context of the last operation holds the SOAP with
	            // Attachments parts of the response, so it is read right after exportObject
	            // returns and before any other call on the stub.
	            MessageContext msgCxt = m_stubItpamService._getServiceClient ().getLastOperationContext ().getMessageContext ("In");
	            try
	            {
	                // The swaRef path of the returned object serves as the content ID for the
	                // attachment lookup; the try-with-resources closes the output file before the
	                // finally block runs.
	                DataHandler handler = msgCxt.getAttachment (response.getExportLibObject ().getSwaRef ().getPath ());
	                try (FileOutputStream outputStream = new FileOutputStream (new File (strTargetPath + strTargetFileName)))
	                {
	                    handler.writeTo (outputStream);
	                }
	            }
	            catch (IOException eIO)
	            {
	            	// An I/O failure while writing is rethrown to the outer catch, after the
	            	// finally block has released the attachments.
	            	throw eIO;
	            }
	            finally
	            {
	            	//Clean the attachments
	                msgCxt.getTransportOut ().getSender ().cleanup (msgCxt);
	            }
            }
            
            // The summary names the source, the target and whether the file was written locally or
            // on the server, and is logged only after any local file has been written.
            String strMessage = "Successfully completed request to export object(s) from '" + strSourcePath + "' " +
                                "to '" + strTargetPath + "' file '" + strTargetFileName + "'";
            if (bolTargetPathIsLocal)
                strMessage = strMessage + " locally";
            else
                strMessage = strMessage + " on server";
    
            logger.info (strMessage);
        }
        catch (Exception eUnexpected)
        {
            // The stack trace goes to standard error before the usual mapping and logging.
            eUnexpected.printStackTrace ();
            
            Exception e = null;
            
            try
            {
                String strMessage = _messages.get ("E_METHOD_EXPORT_OBJECT") + " (" + strSourcePath + ")";
                String strLocalizedMessage = _messages.getLocalized ("E_METHOD_EXPORT_OBJECT") + " (" + strSourcePath + ")";
                e = getTypeSpecificException (eUnexpected, strMessage, strLocalizedMessage);
            }
            catch (Exception eWeDidntExpect)
            {
                e = eWeDidntExpect;
            }

            logger.error (e.getMessage ());
            throw e;
        }
    }

    public ItpamEventData generateEvent (String strEventName, String strEventType, String strEventDestination, String strEventSource, long lEventExpirationDuration, boolean bolEventSingleSubscriber, String strEventPayload, Properties propertiesParameters) 
        throws Exception, ItpamMethodNotSupportedException, ItpamParameterMissingOrInvalidException, ItpamStringToDateException, ItpamEntityNotFoundException, ItpamUserPermissionsException, ItpamUnknownHostException, ItpamWebServiceClientException
    {
        ItpamEventData eventData = null;
        
        try
        {
            // A null Properties gives null Params and the payload is sent; any non-null
            // Properties, even an empty one, sends Params and drops strEventPayload, the same
            // precedence m_ItpamEventData.getExpression applies when reading events back.
            Params parameters = getInstanceOfParameters (propertiesParameters);
            
            GenerateEventChoice_type0 eventChoice = new GenerateEventChoice_type0 ();
            if (parameters == null)
                eventChoice.setPayload (strEventPayload);
            else
                eventChoice.setParams (parameters);
    
            GenerateEvent request = new GenerateEvent ();
            request.setAuth (m_auth);
            request.setEventDestination (strEventDestination);
            request.setEventExpDuration (lEventExpirationDuration);
            request.setEventName (strEventName);
            request.setEventSource (strEventSource);
            request.setEventType (strEventType);
            request.setGenerateEventChoice_type0 (eventChoice);    
            request.setToSingleSubscriber (bolEventSingleSubscriber);    
    
            GenerateEventResponse response = m_stubItpamService.generateEvent (request);
                    
            // The event echoed back by the server is wrapped, so the caller sees the values as
            // returned rather than the arguments passed in.
            eventData = new m_ItpamEventData (response.getEvent ());
    
            String strMessage = "Successfully completed request to generated event '" + strEventName + "'";
            
            logger.info (strMessage);
            
            return (eventData);
        }
        catch (Exception eUnexpected)
        {
            Exception e = null;
            
            try
            {
                String strMessage = _messages.get ("E_METHOD_GENERATE_EVENT") + " (" + strEventName + ")";
                String strLocalizedMessage = _messages.getLocalized ("E_METHOD_GENERATE_EVENT") + " (" + strEventName + ")";
                e = getTypeSpecificException (eUnexpected, strMessage, strLocalizedMessage);
            }
            catch (Exception eWeDidntExpect)
            {
                e = eWeDidntExpect;
            }

            logger.error (e.getMessage ());
            throw e;
        }
    }

    /**
     * Returns an empty Vector, not null, when nothing matches; with both filters empty the request
     * carries no filter.
     */
    public Vector<ItpamAttachment> getAttachments (String strContentId, String strContentType) 
        throws Exception, ItpamMethodNotSupportedException, ItpamParameterMissingOrInvalidException, ItpamStringToDateException, ItpamEntityNotFoundException, ItpamUserPermissionsException, ItpamUnknownHostException, ItpamWebServiceClientException
    {
        Vector<ItpamAttachment> vAttachments = new Vector<ItpamAttachment> ();
        
        try
        {
            // getInstanceOfAttachmentFilter returns null when both arguments are null or empty,
            // and that null is set on the request as is.
            AttachmentFilter filter = getInstanceOfAttachmentFilter (strContentId, strContentType);
            
            GetAttachments request = new GetAttachments ();
            request.setAuth (m_auth);
            request.setFilter (filter);
            
            GetAttachmentsResponse response = m_stubItpamService.getAttachments (request);
            
            AttachmentsInfo attachmentsInfo = response.getAttachments ();
            AttachmentInfo[] attachmentInfo = attachmentsInfo.getAttachment ();
            // A null attachment array is treated as zero attachments, and the else branch logs
            // that count.
            if (attachmentInfo != null)
            {
                for (int intAttachment = 0; intAttachment < attachmentInfo.length; intAttachment++)
                {
                    m_ItpamAttachment attachment = new m_ItpamAttachment (attachmentInfo [intAttachment]);
                    vAttachments.add (attachment);
                }
                
                 String strMessage = "Successfully completed request to get attachments; " + attachmentInfo.length + " attachments found";
                 if (!isNullEmpty (strContentId))
                     strMessage = strMessage + " content ID " + strContentId;
                 if (!isNullEmpty (strContentType))
                     strMessage = strMessage + " content ID " + strContentType;
                 logger.info (strMessage);
            }
            else
            {
                String strMessage = "Successfully completed request to get attachments; 0 attachments found";
                if (!isNullEmpty (strContentId))
                    strMessage = strMessage + " content ID " + strContentId;
                if (!isNullEmpty (strContentType))
                    strMessage = strMessage + " content ID " + strContentType;
                logger.info (strMessage);
            }
            
            return (vAttachments);
        }
        catch (Exception eUnexpected)
        {
            Exception e = null;
            
            try
            {
                String strMessage = _messages.get ("E_METHOD_GET_ATTACHMENTS") + " (" + strContentId + ", " + strContentType + ")";
                String strLocalizedMessage = _messages.getLocalized ("E_METHOD_GET_ATTACHMENTS") + " (" + strContentId + ", " + strContentType + ")";
                e = getTypeSpecificException (eUnexpected, strMessage, strLocalizedMessage);
            }
            catch (Exception eWeDidntExpect)
            {
                e = eWeDidntExpect;
            }

            logger.error (e.getMessage ());
            throw e;
        }
    }

    /**
     * Searches events by any combination of filters; the strCriteria text built first appears only
     * in log and error messages and is never sent to the server.
     */
    public Vector<ItpamEventData> getMatchingEvents (String strEventName, String strEventType, String strEventDestination, String strEventSource, String strEventExpression, boolean bolAllowPartialMatch, boolean bolEnablePatternMatch) 
        throws Exception, ItpamMethodNotSupportedException, ItpamParameterMissingOrInvalidException, ItpamStringToDateException, ItpamEntityNotFoundException, ItpamUserPermissionsException, ItpamUnknownHostException, ItpamWebServiceClientException
    {
        Vector<ItpamEventData> vEventData = new Vector<ItpamEventData> ();
        
        // Each present filter is added as Key=value with ", " between entries, e.g. name "E1"
        // alone, partial match on and pattern match off give "(Name=E1, AllowPartialMatch=True,
        // EnablePatternMatch=False)".
        String strCriteria = "(";
        if (!isNullEmpty (strEventName))
            strCriteria = strCriteria + "Name=" + strEventName;
        if (!isNullEmpty (strEventType))
        {
            if (!strCriteria.endsWith ("("))
                strCriteria = strCriteria + ", ";
            strCriteria = strCriteria + "Type=" + strEventType;
        }            
        if (!isNullEmpty (strEventDestination))
        {
            if (!strCriteria.endsWith ("("))
                strCriteria = strCriteria + ", ";
            strCriteria = strCriteria + "Destination=" + strEventDestination;
        }            
        if (!isNullEmpty (strEventSource))
        {
            if (!strCriteria.endsWith ("("))
                strCriteria = strCriteria + ", ";
            strCriteria = strCriteria + "Source=" + strEventSource;
        }
        if (!isNullEmpty (strEventExpression))
        {
            if (!strCriteria.endsWith ("("))
                strCriteria = strCriteria + ", ";
            strCriteria = strCriteria + "Expression=" + strEventExpression;
        }
        // The two match flags are always appended, so the text never stays at "(" alone; with no
        // filters it reads "(AllowPartialMatch=True, EnablePatternMatch=False)" or its other True
        // and False combinations.
        if (!strCriteria.endsWith ("("))
            strCriteria = strCriteria + ", ";
        if (bolAllowPartialMatch)
            strCriteria = strCriteria + "AllowPartialMatch=True";
        else
            strCriteria = strCriteria + "AllowPartialMatch=False";
        if (!strCriteria.endsWith ("("))
            strCriteria = strCriteria + ", ";
        if (bolEnablePatternMatch)
            strCriteria = strCriteria + "EnablePatternMatch=True";
        else
            strCriteria = strCriteria + "EnablePatternMatch=False";
        strCriteria = strCriteria + ")";
        
        try
        {
            GetMatchingEvents request = new GetMatchingEvents ();
            request.setAuth (m_auth);
            request.setAllowPartialMatch (bolAllowPartialMatch);
            request.setEnablePatternMatch (bolEnablePatternMatch);
            // The filter strings are sent as given, null or empty ones included; only the log text
            // leaves the empty ones out.
            request.setEventDestination (strEventDestination);
            request.setEventExpression (strEventExpression);
            request.setEventName (strEventName);
            request.setEventSource (strEventSource);
            request.setEventType (strEventType);
            
            GetMatchingEventsResponse response = m_stubItpamService.getMatchingEvents (request);
            
            MatchEvents[] aryMatchingEvents = response.getEvents ();
            
            if (aryMatchingEvents != null)
            {
                // Each MatchEvents entry holds its own array of EventData, and all of them are
                // flattened into one Vector in response order; a null array at either level adds
                // nothing.
                for (int intEvent = 0; intEvent < aryMatchingEvents.length; intEvent++)
                {
                    EventData[] aryEventDataObjects = aryMatchingEvents [intEvent].getEvent ();
                    if (aryEventDataObjects != null)
                    {
                        for (int intObject = 0; intObject < aryEventDataObjects.length; intObject++)
                        {
                            m_ItpamEventData eventData = new m_ItpamEventData (aryEventDataObjects [intObject]);
                            vEventData.add (eventData);
                        }
                    }
                }
            }
            
            String strMessage = "Successfully completed request to get matching events " + strCriteria + "; " + vEventData.size () + " attachments found";
            
            logger.info (strMessage);
            
            return (vEventData);
        }
        catch (Exception eUnexpected)
        {
            Exception e = null;
            
            try
            {
                String strMessage = _messages.get ("E_METHOD_GET_MATCHING_EVENTS") + " " + strCriteria;
                String strLocalizedMessage = _messages.getLocalized ("E_METHOD_GET_MATCHING_EVENTS") + " " + strCriteria;
                e = getTypeSpecificException (eUnexpected, strMessage, strLocalizedMessage);
            }
            catch (Exception eWeDidntExpect)
            {
                e = eWeDidntExpect;
            }

            logger.error (e.getMessage ());
            throw e;
        }
    }

    public ItpamInteraction getPendingInteraction (long lInteractionId) 
        throws Exception, ItpamMethodNotSupportedException, ItpamParameterMissingOrInvalidException, ItpamStringToDateException, ItpamEntityNotFoundException, ItpamUserPermissionsException, ItpamUnknownHostException, ItpamWebServiceClientException
    {
        // Fetches the request form for one interaction; getPendingInteractionParameters sends the
        // same request type but reads the form's pages instead of its header fields.
        logger.debug ("Get pending interaction ID '" + lInteractionId + "'");

        ItpamInteraction interaction = null;
        
        try
        {
            UserInteractionID id = new UserInteractionID ();
            id.setUserInteractionID (lInteractionId);
            
            GetPendingInteractionRequestForm request = new GetPendingInteractionRequestForm ();
            request.setAuth (m_auth);
            request.setUserInteractionID (id);
            
            GetPendingInteractionRequestFormResponse response = m_stubItpamService.getPendingInteractionRequestForm (request);
            
            // The caller's ID is stored with the form, since the wrapper reports it through
            // getInteractionId.
            interaction = new m_ItpamInteraction (lInteractionId, response);
            
            String strMessage = "Successfully completed request to get pending interaction request form for interation ID " + lInteractionId;
            
            logger.info (strMessage);
            
            return (interaction);
        }
        catch (Exception eUnexpected)
        {
            Exception e = null;
            try
            {
                String strMessage = _messages.get ("E_METHOD_GET_PENDING_INTERACTION") + " (" + lInteractionId + ")";
                String strLocalizedMessage = _messages.getLocalized ("E_METHOD_GET_PENDING_INTERACTION") + " (" + lInteractionId + ")";
                e = getTypeSpecificException (eUnexpected, strMessage, strLocalizedMessage);
            }
            catch (Exception eWeDidntExpect)
            {
                e = eWeDidntExpect;
            }

            logger.error (e.getMessage ());
            throw e;
        }
    }

    public Vector<ItpamParameter> getPendingInteractionParameters (long lInteractionId) 
        throws Exception, ItpamMethodNotSupportedException, ItpamParameterMissingOrInvalidException, ItpamStringToDateException, ItpamEntityNotFoundException, ItpamUserPermissionsException, ItpamUnknownHostException, ItpamUnsupportedParameterTypeException, ItpamWebServiceClientException
    {
        // Same request as getPendingInteraction; the fields of every page of the form are returned
        // instead of a wrapper.
        logger.debug ("Get pending interaction ID '" + lInteractionId + "'");

        Vector<ItpamParameter> vParameters = new Vector<ItpamParameter> ();
        
        try
        {
            UserInteractionID id = new UserInteractionID ();
            id.setUserInteractionID (lInteractionId);
            
            GetPendingInteractionRequestForm request = new GetPendingInteractionRequestForm ();
            request.setAuth (m_auth);
            request.setUserInteractionID (id);
            
            GetPendingInteractionRequestFormResponse response = m_stubItpamService.getPendingInteractionRequestForm (request);
            
            // Fields come back ordered by page name and sequence number, and a field of an
            // unsupported type ends the call with ItpamUnsupportedParameterTypeException passed
            // through the catch below.
            vParameters = getParametersFromPages (response.getPages ());
            
            String strMessage = "Successfully completed request to get pending interaction parameters for interation ID " + lInteractionId;
            
            logger.info (strMessage);
            
            return (vParameters);
        }
        catch (Exception eUnexpected)
        {
            Exception e = null;
            try
            {
                String strMessage = _messages.get ("E_METHOD_GET_PENDING_INTERACTION_PARAMETERS") + " (" + lInteractionId + ")";
                String strLocalizedMessage = _messages.getLocalized ("E_METHOD_GET_PENDING_INTERACTION_PARAMETERS") + " (" + lInteractionId + ")";
                e = getTypeSpecificException (eUnexpected, strMessage, strLocalizedMessage);
            }
            catch (Exception eWeDidntExpect)
            {
                e = eWeDidntExpect;
            }

            logger.error (e.getMessage ());
            throw e;
        }
    }

    /**
     * Lists the pending IDs first and then calls getPendingInteraction for each one, so n pending
     * interactions cost n + 1 service calls, and a failure on any one of them fails the whole
     * list.
     */
    public Vector<ItpamInteraction> getPendingInteractions () 
        throws Exception, ItpamMethodNotSupportedException, ItpamParameterMissingOrInvalidException, ItpamStringToDateException, ItpamEntityNotFoundException, ItpamUserPermissionsException, ItpamUnknownHostException, ItpamWebServiceClientException
    {
        logger.debug ("Get pending interactions");
        
        Vector<ItpamInteraction> vPendingInteractions = new Vector<ItpamInteraction> ();
        
        try
        {
            GetPendingUserInteractions request = new GetPendingUserInteractions ();
            request.setAuth (m_auth);
            GetPendingUserInteractionsResponse response = m_stubItpamService.getPendingUserInteractions (request);
            
            if (response.getUserInteractions () != null)
            {
                UserInteraction[] aryUserInteractions = response.getUserInteractions ().getUserInteraction ();
                if (aryUserInteractions != null)
                {
                    long lInteractionId;
                    ItpamInteraction interaction;
                    for (int intInteraction = 0; intInteraction < aryUserInteractions.length; intInteraction++)
                    {                            
                        // The Id element is unwrapped to get the numeric interaction ID that
                        // getPendingInteraction expects.
                        lInteractionId = aryUserInteractions [intInteraction].getId ().getId ();
                        interaction = getPendingInteraction (lInteractionId);
                        vPendingInteractions.add (interaction);
                    }
                }
            }
            
            String strMessage = "Successfully completed request to get pending interactions";
            // The count logged is the number of forms fetched, which is one per listed
            // interaction.
            strMessage = strMessage + "; " + vPendingInteractions.size () + " entries found";
            
            logger.info (strMessage);
            
            return (vPendingInteractions);
        }
        catch (Exception eUnexpected)
        {
            Exception e = null;
            try
            {
                String strMessage = _messages.get ("E_METHOD_GET_PENDING_INTERACTIONS");
                String strLocalizedMessage = _messages.getLocalized ("E_METHOD_GET_PENDING_INTERACTIONS");
                e = getTypeSpecificException (eUnexpected, strMessage, strLocalizedMessage);
            }
            catch (Exception eWeDidntExpect)
            {
                e = eWeDidntExpect;
            }

            logger.error (e.getMessage ());
            throw e;
        }
    }
    
    public Vector<ItpamProcessLogEntry> getProcessLogs (long lProcessId, String strLevel, String[] aryCategories) 
	    throws Exception, ItpamMethodNotSupportedException, ItpamParameterMissingOrInvalidException, ItpamStringToDateException, ItpamEntityNotFoundException, ItpamUserPermissionsException, ItpamUnknownHostException, ItpamWebServiceClientException
    {
        logger.debug ("Get process logs for process ID " + lProcessId);
        
        Vector<ItpamProcessLogEntry> vProcessLogEntries = new Vector<ItpamProcessLogEntry> ();
        
        try
        {
            // Categories and level are optional: the categories element is attached only for a
            // non-null array and the level only for non-empty text, so null and an empty level ask
            // for the log without those filters.
            Categories categories = new Categories ();
            if (aryCategories != null)
                categories.setCategory (aryCategories);
            
            LogFilter filter = new LogFilter ();
            if (aryCategories != null)
                filter.setCategories (categories);
            if (!isNullEmpty (strLevel))
                filter.setLevel (strLevel);
            
            GetProcessLogs request = new GetProcessLogs ();
            request.setAuth (m_auth);
            request.setFilter (filter);
            request.setProcessID (lProcessId);
            
            GetProcessLogsResponse response = m_stubItpamService.getProcessLogs (request);
            // One wrapper is made per ProcessLog in server order; a null entry array leaves the
            // Vector empty.
            if (response.getProcessLogs ().getProcesslog () != null)
            {
                ProcessLog[] aryProcessLogEntries = response.getProcessLogs ().getProcesslog ();
                m_ItpamProcessLogEntry processLogEntry;
                for (int intLogEntry = 0; intLogEntry < aryProcessLogEntries.length; intLogEntry++)
                {
                    processLogEntry = new m_ItpamProcessLogEntry (aryProcessLogEntries [intLogEntry]);
                    vProcessLogEntries.add (processLogEntry);
                }
            }

            String strMessage = "Successfully completed request to get process logs for process ID " + lProcessId;
            strMessage = strMessage + "; " + vProcessLogEntries.size () + " entries found";
            
            logger.info (strMessage);
            
            return (vProcessLogEntries);
        }
        catch (Exception eUnexpected)
        {
            Exception e = null;

            try
            {
                String strMessage = _messages.get ("E_METHOD_GET_PROCESS_LOGS") + " (" + lProcessId + ")";
                String strLocalizedMessage = _messages.getLocalized ("E_METHOD_GET_PROCESS_LOGS") + " (" + lProcessId + ")";
                e = getTypeSpecificException (eUnexpected, strMessage, strLocalizedMessage);
            }
            catch (Exception eWeDidntExpect)
            {
                e = eWeDidntExpect;
            }

            logger.error (e.getMessage ());
            throw e;
        }                
    }
    
    /**
     * Filters the full pending list on the client rather than asking the server for one process;
     * there is no catch here, so a failure arrives already mapped and logged by
     * getPendingInteractions.
     */
    public Vector<ItpamInteraction> getProcessPendingInteractions (long lProcessId) 
        throws Exception, ItpamMethodNotSupportedException, ItpamParameterMissingOrInvalidException, ItpamStringToDateException, ItpamEntityNotFoundException, ItpamUserPermissionsException, ItpamUnknownHostException, ItpamWebServiceClientException
    {
        logger.debug ("Get pending interactions for process ID '" + lProcessId + "'");

        Vector<ItpamInteraction> vProcessPendingInteractions = new Vector<ItpamInteraction> ();
        Vector<ItpamInteraction> vPendingInteractions = getPendingInteractions ();
        Iterator<ItpamInteraction> iInteractions = vPendingInteractions.iterator ();
        ItpamInteraction interaction;
        while (iInteractions.hasNext ())
        {
            interaction = iInteractions.next ();
            // The comparison is on text, and getProcessId renders with Long.toString like the
            // argument, so process 42 matches "42".
            if (interaction.getProcessId ().equals (Long.toString (lProcessId)))
                vProcessPendingInteractions.add (interaction);
        }
        
        String strMessage = "Successfully completed request to get pending interactions for process ID '" + lProcessId + "'";
        strMessage = strMessage + "; " + vProcessPendingInteractions.size () + " entries found";
        
        logger.info (strMessage);
        
        return (vProcessPendingInteractions);
    }

    public ItpamProcessStatus getProcessStatus (long lProcessId) 
        throws Exception, ItpamMethodNotSupportedException, ItpamParameterMissingOrInvalidException, ItpamStringToDateException, ItpamEntityNotFoundException, ItpamUserPermissionsException, ItpamUnknownHostException, ItpamWebServiceClientException
    {
        logger.debug ("Get status for process ID " + lProcessId);
        
        ItpamProcessStatus status = null;
        
        try
        {
            // Status is fetched through an Execflow with the fixed action "Check" and the ID as
            // decimal text; auth is set on the flow here, not on the GetProcessStatus request
            // itself.
            Execflow flow = new Execflow ();
            flow.setAuth (m_auth);
            flow.setAction ("Check");
            flow.setROID (Long.toString (lProcessId));
            
            GetProcessStatus request = new GetProcessStatus ();
            request.setFlow (flow);
            
            CheckFlowResponse response = m_stubItpamService.getProcessStatus (request);
                    
            // The result is wrapped without further reading; its parameters are converted only
            // when a name getter or getParameters is first called.
            status = new m_ItpamProcessStatus (response.getCheckFlowResult ());
            
            String strMessage = "Successfully completed request to get status of process ID '" + lProcessId + "'";
            
            logger.info (strMessage);
            
            return (status);
        }
        catch (Exception eUnexpected)
        {
            Exception e = null;
            try
            {
                String strMessage = _messages.get ("E_METHOD_GET_PROCESS_STATUS") + " (" + lProcessId + ")";
                String strLocalizedMessage = _messages.getLocalized ("E_METHOD_GET_PROCESS_STATUS") + " (" + lProcessId + ")";
                e = getTypeSpecificException (eUnexpected, strMessage, strLocalizedMessage);
            }
            catch (Exception eWeDidntExpect)
            {
                e = eWeDidntExpect;
            }

            logger.error (e.getMessage ());
            throw e;
        }
    }

    public String getServerStatus () 
        throws Exception, ItpamMethodNotSupportedException, ItpamParameterMissingOrInvalidException, ItpamStringToDateException, ItpamEntityNotFoundException, ItpamUserPermissionsException, ItpamUnknownHostException, ItpamWebServiceClientException
    {
        String strServerStatus = null;
        
        try
        {
            CheckServerStatus request = new CheckServerStatus ();
            request.setAuth (m_auth);
            
            CheckServerStatusResponse response = m_stubItpamService.checkServerStatus (request);
                    
            // The status text from the server is returned unchanged.
            strServerStatus = response.getServerStatus ();
        
            return (strServerStatus);
        }
        catch (Exception eUnexpected)
        {
            Exception e = null;
                        
            try
            {
                String strMessage = _messages.get ("E_METHOD_GET_PROCESS_STATUS");
                String strLocalizedMessage = _messages.getLocalized ("E_METHOD_GET_PROCESS_STATUS");
                e = getTypeSpecificException (eUnexpected, strMessage, strLocalizedMessage);
            }
            catch (Exception eWeDidntExpect)
            {
                e = eWeDidntExpect;
            }

            logger.error (e.getMessage ());
            throw e;
        }
    }
    
    public Vector<ItpamStartRequestForm> getStartRequestForms (String[] aryKeywords, String strSearchPath, boolean bolRecursive) 
        throws Exception, ItpamMethodNotSupportedException, ItpamParameterMissingOrInvalidException, ItpamStringToDateException, ItpamEntityNotFoundException, ItpamUserPermissionsException, ItpamUnknownHostException, ItpamWebServiceClientException
    {
        // An empty search path becomes the library root "/", and bolRecursive is passed as the
        // look-up path's recursive flag.
        if (isNullEmpty (strSearchPath))
            strSearchPath = "/";
        
        logger.debug ("Get start request forms in '" + strSearchPath + "'");

        Vector<ItpamStartRequestForm> vStartRequestForms = new Vector<ItpamStartRequestForm> ();
        
        try
        {
            // Keywords are validated before the request: a null array sends no keywords, while any
            // null or empty entry raises ItpamParameterMissingOrInvalidException.
            Keywords keywords = getInstanceOfKeywords (aryKeywords);
            
            LookUpPath path = new LookUpPath ();
            path.setIsRecursive (bolRecursive);
            path.setString (strSearchPath);
            
            SearchFilter filter = new SearchFilter ();
            filter.setKeywords (keywords);
            filter.setLookUpPath (path);
            
            GetStartRequestForms request = new GetStartRequestForms ();
            request.setAuth (m_auth);
            request.setFilter (filter);
            
            GetStartRequestFormsResponse response = m_stubItpamService.getStartRequestForms (request);
            if (response.getStartRequests ().getStartRequest () != null)
            {
                StartRequest[] aryStartRequestForms = response.getStartRequests ().getStartRequest ();
                m_ItpamStartRequestForm form;
                for (int intForm = 0; intForm < aryStartRequestForms.length; intForm++)
                {
                    // One wrapper per StartRequest, in the order the server returned them.
                    form = new m_ItpamStartRequestForm (aryStartRequestForms [intForm]);
                    vStartRequestForms.add (form);
                }
            }
            
            String strMessage = "Successfully completed request to get start request forms in '" + strSearchPath + "'";
            if (bolRecursive)
                strMessage = strMessage + " searching recursively";
            // Each keyword is appended in single quotes, e.g. " with kewords 'a' 'b'".
            if (aryKeywords != null)
            {
                strMessage = strMessage + " with kewords";
                for (int intKeyword = 0; intKeyword < aryKeywords.length; intKeyword++)
                    strMessage = strMessage + " '" + aryKeywords [intKeyword] + "'";
            }
            strMessage = strMessage + "; " + vStartRequestForms.size () + " entries found";
            
            logger.info (strMessage);
            
            return (vStartRequestForms);
        }
        catch (Exception eUnexpected)
        {
            Exception e = null;
            try
            {
                // The error context lists path, recursion mode and every keyword, e.g. " (/,
                // Recursive, Keywords:  'a' 'b')".
                String strRecursive = "Non-Recursive";
                if (bolRecursive)
                    strRecursive = "Recursive";
                
                String strKeywords = "Keywords: ";
                if (aryKeywords != null)
                {
                    for (int intKeyword = 0; intKeyword < aryKeywords.length; intKeyword++)
                        strKeywords = strKeywords + " '" + aryKeywords [intKeyword] + "'";
                }
                
                String strMessage = _messages.get ("E_METHOD_GET_START_REQUEST_FORMS") + " (" + strSearchPath + ", " + strRecursive + ", " + strKeywords + ")";
                String strLocalizedMessage = _messages.getLocalized ("E_METHOD_GET_START_REQUEST_FORMS") + " (" + strSearchPath + ", " + strRecursive + ", " + strKeywords + ")";
                e = getTypeSpecificException (eUnexpected, strMessage, strLocalizedMessage);
            }
            catch (Exception eWeDidntExpect)
            {
                e = eWeDidntExpect;
            }

            logger.error (e.getMessage ());
            throw e;
        }
    }

    public Vector<ItpamParameter> getStartRequestParameters (String strStartRequestName, String strStartRequestPath) 
        throws Exception, ItpamMethodNotSupportedException, ItpamParameterMissingOrInvalidException, ItpamStringToDateException, ItpamEntityNotFoundException, ItpamUserPermissionsException, ItpamUnknownHostException, ItpamUnsupportedParameterTypeException, ItpamWebServiceClientException
    {

        // Unlike startRequest and getStartRequestProcessReferenced, an empty path here defaults to
        // "/" before getInstanceOfLocation, which would otherwise reject it.
        if (isNullEmpty (strStartRequestPath))
            strStartRequestPath = "/";

        logger.debug ("Get start request form '" + strStartRequestName + "' in '" + strStartRequestPath + "'");
        
        Vector<ItpamParameter> vParameters = new Vector<ItpamParameter> ();
        
        try
        {
            ObjLocation location = getInstanceOfLocation (strStartRequestName, strStartRequestPath);

            GetStartRequestForm request = new GetStartRequestForm ();
            request.setAuth (m_auth);
            // GetParamSequence is set to true on this request only; getParametersFromPages keys
            // and sorts the fields by their sequence numbers.
            request.setGetParamSequence (true);
            request.setObjLocation (location);
            
            GetStartRequestFormResponse response = m_stubItpamService.getStartRequestForm (request);
            
            vParameters = getParametersFromPages (response.getPages ());

            String strMessage = "Successfully completed request to get start request form '" + strStartRequestName + "' in '" + strStartRequestPath + "'";
            logger.info (strMessage);

            return (vParameters);
        }
        catch (Exception e)
        {
            Exception eReturn = null;
            try
            {
                String strMessage = _messages.get ("E_METHOD_GET_START_REQUEST_FORM_PARAMETERS") + " (" + strStartRequestName + ", " + strStartRequestPath + ")";
                String strLocalizedMessage = _messages.getLocalized ("E_METHOD_GET_START_REQUEST_FORM_PARAMETERS") + " (" + strStartRequestName + ", " + strStartRequestPath + ")";
                eReturn = getTypeSpecificException (e, strMessage, strLocalizedMessage);
            }
            catch (Exception eWeDidntExpect)
            {
                eReturn = eWeDidntExpect;
            }

            logger.error (eReturn.getMessage ());
            throw eReturn;
        }
    }
    
    public String getStartRequestProcessReferenced (String strStartRequestName, String strStartRequestPath) 
        throws Exception, ItpamMethodNotSupportedException, ItpamParameterMissingOrInvalidException, ItpamStringToDateException, ItpamEntityNotFoundException, ItpamUserPermissionsException, ItpamUnknownHostException, ItpamWebServiceClientException 
    {
        logger.debug ("Get start request form '" + strStartRequestName + "'");
        
        String strProcessName = null;
        
        try
        {
            // getInstanceOfLocation validates name and path and records them in
            // _strStartRequestName and _strStartRequestPath, which the messages below read instead
            // of the arguments.
            ObjLocation location = getInstanceOfLocation (strStartRequestName, strStartRequestPath);

            GetStartRequestForm request = new GetStartRequestForm ();
            request.setAuth (m_auth);
            request.setObjLocation (location);
            
            GetStartRequestFormResponse response = m_stubItpamService.getStartRequestForm (request);
            
            // Only the referenced process name is read from the form.
            strProcessName = response.getRefProcess ();
            
            // On success the recorded path carries the trailing "/" added by
            // getInstanceOfLocation, e.g. "/Forms/" for an argument of "/Forms".
            String strMessage = "Successfully completed request to get process name referenced ('" + strProcessName + "')" +
                                " by start request form '" + _strStartRequestName + "' in '" + _strStartRequestPath;
            
            logger.info (strMessage);
            
            return (strProcessName);
        }
        catch (Exception eUnexpected)
        {
            Exception e = null;
            try
            {
                // When validation failed the missing part has been recorded as "?", e.g. an empty
                // name with path "/Forms" gives " (?, /Forms)".
                String strMessage = _messages.get ("E_METHOD_GET_START_REQUEST_PROCESS_REFERENCED") + " (" + _strStartRequestName + ", " + _strStartRequestPath + ")";
                String strLocalizedMessage = _messages.getLocalized ("E_METHOD_GET_START_REQUEST_PROCESS_REFERENCED") + " (" + _strStartRequestName + ", " + _strStartRequestPath + ")";
                e = getTypeSpecificException (eUnexpected, strMessage, strLocalizedMessage);
            }
            catch (Exception eWeDidntExpect)
            {
                e = eWeDidntExpect;
            }

            logger.error (e.getMessage ());
            throw e;
        }
    }

    public ItpamStartRequestStatus getStartRequestStatus (long lStartRequestInteractionId) 
        throws Exception, ItpamMethodNotSupportedException, ItpamParameterMissingOrInvalidException, ItpamStringToDateException, ItpamEntityNotFoundException, ItpamUserPermissionsException, ItpamUnknownHostException, ItpamWebServiceClientException
    {
        logger.debug ("Get status for start request interaction ID " + lStartRequestInteractionId);
        
        ItpamStartRequestStatus status = null;
        
        try
        {
            // The start request interaction ID returned by startRequest is wrapped in an Id
            // element for the status request.
            Id id = new Id ();
            id.setId (lStartRequestInteractionId);
            
            CheckStartRequestStatus request = new CheckStartRequestStatus ();
            request.setAuth (m_auth);
            request.setInteractionId (id);
            
            CheckStartRequestStatusResponse response = m_stubItpamService.checkStartRequestStatus (request);
                    
            // The wrapper reads times, IDs and state from the returned status block when its
            // getters are called.
            status = new m_ItpamStartRequestStatus (response.getStartRequestStatus ());
            
            String strMessage = "Successfully completed request to get status for start request interaction ID " + lStartRequestInteractionId;
            
            logger.info (strMessage);
            
            return (status);
        }
        catch (Exception eUnexpected)
        {
            Exception e = null;
            try
            {
                String strMessage = _messages.get ("E_METHOD_GET_START_REQUEST_STATUS") + " (" + lStartRequestInteractionId + ")";
                String strLocalizedMessage = _messages.getLocalized ("E_METHOD_GET_START_REQUEST_STATUS") + " (" + lStartRequestInteractionId + ")";
                e = getTypeSpecificException (eUnexpected, strMessage, strLocalizedMessage);
            }
            catch (Exception eWeDidntExpect)
            {
                e = eWeDidntExpect;
            }

            logger.error (e.getMessage ());
            throw e;
        }
    }
    
    public void importObject (String strSourcePathFileName, String strTargetLibraryPathName, boolean bolMakeAvailable, boolean bolMakeCurrent) 
        throws Exception, ItpamMethodNotSupportedException, ItpamParameterMissingOrInvalidException, ItpamStringToDateException, ItpamEntityNotFoundException, ItpamUserPermissionsException, ItpamUnknownHostException, ItpamWebServiceClientException
    {
        try
        {
            // Auth travels inside ImportFileParam, which is in turn wrapped in ImportFileParamE;
            // the response is not read, so success means only that the call returned without an
            // exception.
            ImportFileParam file = new ImportFileParam ();
            file.setAuth (m_auth);
            file.setImportLocation (strTargetLibraryPathName);
            file.setLocalSourceLocation (strSourcePathFileName);
            file.setIsMakeAvailable (bolMakeAvailable);
            file.setIsSetCurrent (bolMakeCurrent);
            
            ImportFileParamE request = new ImportFileParamE ();
            request.setImportFileParam (file);
            
            m_stubItpamService.importObject (request);
            
            String strMessage = "Successfully completed request to import file " + strSourcePathFileName + "'";
            
            logger.info (strMessage);
        }
        catch (Exception eUnexpected)
        {
            Exception e = null;
            try
            {
                String strMessage = _messages.get ("E_METHOD_IMPORT_OBJECT") + " (" + strSourcePathFileName + ")";
                String strLocalizedMessage = _messages.getLocalized ("E_METHOD_IMPORT_OBJECT") + " (" + strSourcePathFileName + ")";
                e = getTypeSpecificException (eUnexpected, strMessage, strLocalizedMessage);
            }
            catch (Exception eWeDidntExpect)
            {
                e = eWeDidntExpect;
            }

            logger.error (e.getMessage ());
            throw e;
        }
    }
    public void rejectPendingInteraction (long lInteractionId)
        throws Exception, ItpamMethodNotSupportedException, ItpamParameterMissingOrInvalidException, ItpamStringToDateException, ItpamEntityNotFoundException, ItpamUserPermissionsException, ItpamUnknownHostException, ItpamWebServiceClientException
    {
        logger.debug ("Approve pending interaction ID " + lInteractionId);

        boolean bolApprove = false;
        
        // Rejection sends no parameters; executePendingInteraction refuses it with
        // ItpamParameterMissingOrInvalidException when the interaction does not require approval.
        executePendingInteraction (lInteractionId, bolApprove, null);
    }


    public void resumeProcess (long lProcessId) 
        throws Exception, ItpamMethodNotSupportedException, ItpamParameterMissingOrInvalidException, ItpamStringToDateException, ItpamEntityNotFoundException, ItpamUserPermissionsException, ItpamUnknownHostException, ItpamWebServiceClientException
    {
        logger.debug ("Suspend process ID " + lProcessId);
        
        // Same controlProcess path as abort and suspend, with the resume action.
        Action action = Action.resume;
        controlProcess (lProcessId, action);
    }

    public long startProcess  (String strProcessName, Properties propertiesParameters, String strStartDate, String strStartTime, String strParameterNameAttachments, Properties propertiesAttachments) 
        throws Exception, ItpamMethodNotSupportedException, ItpamParameterMissingOrInvalidException, ItpamStringToDateException, ItpamEntityNotFoundException, ItpamUserPermissionsException, ItpamUnknownHostException, ItpamWebServiceClientException
    {
        logger.debug ("Start process '" + strProcessName + "'");
        
        String strAction = "Start";
        
        // The fixed action "Start" is placed in the Flow, and the process ID parsed from the
        // response is returned.
        return (executeProcess (strProcessName, strAction, propertiesParameters, strStartDate, strStartTime, strParameterNameAttachments, propertiesAttachments));
    }

    public long startRequest (String strStartRequestName, String strStartRequestPath, Properties propertiesParameters, String strStartDate, String strStartTime, String strParameterNameAttachments, Properties propertiesAttachments) 
        throws Exception, ItpamMethodNotSupportedException, ItpamParameterMissingOrInvalidException, ItpamStringToDateException, ItpamEntityNotFoundException, ItpamUserPermissionsException, ItpamUnknownHostException, ItpamWebServiceClientException
    {
        logger.debug ("Start request '" + strStartRequestName + "'");

        // Returns the start request interaction ID, which getStartRequestStatus accepts, not a
        // process ID.
        return (executeStartRequest (strStartRequestName, strStartRequestPath, propertiesParameters, strStartDate, strStartTime, strParameterNameAttachments, propertiesAttachments));
    }

    public void suspendProcess (long lProcessId) 
        throws Exception, ItpamMethodNotSupportedException, ItpamParameterMissingOrInvalidException, ItpamStringToDateException, ItpamEntityNotFoundException, ItpamUserPermissionsException, ItpamUnknownHostException, ItpamWebServiceClientException
    {
        logger.debug ("Suspend process ID " + lProcessId);
        
        // Hands the suspend action to controlProcess, whose catch produces the
        // E_METHOD_CONTROL_PROCESS message.
        Action action = Action.suspend;
        controlProcess (lProcessId, action);
    }

    ////////////////////////////////////////////////////////////////////////////////////
    // Private Methods
    ////////////////////////////////////////////////////////////////////////////////////
    private void controlProcess (Long lProcessId, Action action)
	    throws Exception, ItpamMethodNotSupportedException, ItpamParameterMissingOrInvalidException, ItpamStringToDateException, ItpamEntityNotFoundException, ItpamUserPermissionsException, ItpamUnknownHostException, ItpamWebServiceClientException
    {
        try
        {
            // Shared by abort, resume and suspend; the action's text appears in both the success
            // and the error message, after the process ID in the error context.
            ControlProcess request = new ControlProcess ();
            request.setAction (action);
            request.setAuth (m_auth);
            request.setProcessID (lProcessId);
            
            m_stubItpamService.controlProcess (request);
            
            String strMessage = "Successfully completed request to '" + action.toString () + "' process ID " + lProcessId;
            logger.info (strMessage);
        }
        catch (Exception eUnexpected)
        {
            Exception e = null;
            
            try
            {
                String strMessage = _messages.get ("E_METHOD_CONTROL_PROCESS") + " (" + lProcessId + ", " + action.toString () + ")";
                String strLocalizedMessage = _messages.getLocalized ("E_METHOD_CONTROL_PROCESS") + " (" + lProcessId + ", " + action.toString () + ")";
                e = getTypeSpecificException (eUnexpected, strMessage, strLocalizedMessage);
            }
            catch (Exception eWeDidntExpect)
            {
                e = eWeDidntExpect;
            }

            logger.error (e.getMessage ());
            throw e;
        }
    }

    private long executeProcess (String strProcessName, String strAction, Properties propertiesParameters, String strStartDate, String strStartTime, String strParameterNameAttachments, Properties propertiesAttachments) 
        throws Exception, ItpamMethodNotSupportedException, ItpamParameterMissingOrInvalidException, ItpamStringToDateException, ItpamEntityNotFoundException, ItpamUserPermissionsException, ItpamUnknownHostException, ItpamWebServiceClientException
    {
        try
        {
            // The helpers run in this order and each can throw before anything is sent: name,
            // attachments, options, parameters; the first problem found is the one reported, e.g.
            // an empty name together with a bad start date reports the name.
            Name name = getInstanceOfName (strProcessName);
            Attachments attachments = getInstanceOfAttachments (strParameterNameAttachments, propertiesAttachments);
            Options options = getInstanceOfOptions (strStartDate, strStartTime);
            Params parameters = getInstanceOfParameters (propertiesParameters);
            
            Flow flow = new Flow ();
            flow.setAction (strAction);
            flow.setAttachments (attachments);
            flow.setAuth (m_auth);
            // Flow takes the plain name string, so the Name object only validates the name and
            // records _strProcessName.
            flow.setName (name.getName ());
            flow.setOptions (options);
            flow.setParams (parameters);
            
            ExecuteProcess request = new ExecuteProcess ();
            request.setFlow (flow);
            
            ExecuteC2OFlowResponse response = m_stubItpamService.executeProcess (request);
            
            // The returned ROID text is parsed as a long; text that is not a decimal number raises
            // NumberFormatException, which goes through the catch below like a service failure.
            long lProcessId = Long.parseLong (response.getExecuteC2OFlowResult ().getROID ());
    
            // _strProcessName was set by getInstanceOfName earlier in this call, so it equals
            // strProcessName here.
            String strMessage = "Successfully completed request to '" + strAction + "' process '" + _strProcessName + "' ";
            strMessage = strMessage + " process ID " + lProcessId;
            
            logger.info (strMessage);
            
            return (lProcessId);
        }
        catch (Exception eUnexpected)
        {
            Exception e = null;
            
            try
            {
                String strMessage = _messages.get ("E_METHOD_EXECUTE_PROCESS") + " (" + strProcessName + ")";
                String strLocalizedMessage = _messages.getLocalized ("E_METHOD_EXECUTE_PROCESS") + " (" + strProcessName + ")";
                e = getTypeSpecificException (eUnexpected, strMessage, strLocalizedMessage);
            }
            catch (Exception eWeDidntExpect)
            {
                e = eWeDidntExpect;
            }

            logger.error (e.getMessage ());
            throw e;
        }
    }
    
    private void executePendingInteraction (long lInteractionId, boolean bolApprove, Properties propertiesParameters)
        throws Exception, ItpamMethodNotSupportedException, ItpamParameterMissingOrInvalidException, ItpamStringToDateException, ItpamEntityNotFoundException, ItpamUserPermissionsException, ItpamUnknownHostException, ItpamWebServiceClientException
    {
        // strAction is fixed before the try so the catch can name the action in its message.
        String strAction = null;
        if (bolApprove)
            strAction = "approve";
        else
            strAction = "reject";
        
        try
        {
            UserInteractionID id = new UserInteractionID ();
            id.setUserInteractionID (lInteractionId);
            
            // A null Properties, as passed by rejectPendingInteraction, gives null Params, and the
            // request carries no parameters.
            Params parameters = getInstanceOfParameters (propertiesParameters);
            
            ExecutePendingInteraction request = new ExecutePendingInteraction ();
            request.setAuth (m_auth);
            request.setUserInteractionID (id);
            request.setParams (parameters);
            
            // An extra getPendingInteraction call decides how the flag is set: when approval is
            // required, isApprove carries the choice; otherwise approving sends no flag at all and
            // rejecting is refused before the request goes out.
            ItpamInteraction interaction = getPendingInteraction (lInteractionId);
            if (interaction.getIsApprovalRequired ())
                request.setIsApprove (bolApprove);
            else
            {
                if (!bolApprove)
                {
                    String strMessage = _messages.get ("E_METHOD_REJECT_PENDING_INTERACTION");
                    String strLocalizedMessage = _messages.getLocalized ("E_METHOD_REJECT_PENDING_INTERACTION");
    
                    // This exception is raised inside the try, so it reaches the catch and is
                    // passed through getTypeSpecificException with the
                    // E_METHOD_EXECUTE_PENDING_INTERACTION message.
                    throw new ItpamParameterMissingOrInvalidException (strMessage, strLocalizedMessage);
                }
            }

            m_stubItpamService.executePendingInteraction (request);
            
            String strMessage = "Successfully completed request to '" + strAction + "' pending interaction ID " + lInteractionId;
            // getParametersList gives "name=value" pairs joined by spaces; an empty string means
            // no parameters, and then the parentheses are left off.
            if (!getParametersList (parameters).equals (""))
            {
                strMessage = strMessage + " (";
                strMessage = strMessage + getParametersList (parameters);
                strMessage = strMessage + ")";
            }
            
            logger.info (strMessage);
        }
        catch (Exception eUnexpected)
        {
            Exception e = null;
            
            try
            {
                String strMessage = _messages.get ("E_METHOD_EXECUTE_PENDING_INTERACTION") + " (" + lInteractionId + ", " + strAction + ")";
                String strLocalizedMessage = _messages.getLocalized ("E_METHOD_EXECUTE_PENDING_INTERACTION") + " (" + lInteractionId + ", " + strAction + ")";
                e = getTypeSpecificException (eUnexpected, strMessage, strLocalizedMessage);
            }
            catch (Exception eWeDidntExpect)
            {
                e = eWeDidntExpect;
            }

            logger.error (e.getMessage ());
            throw e;
        }
    }
    
    private long executeStartRequest (String strStartRequestName, String strStartRequestPath, Properties propertiesParameters, String strStartDate, String strStartTime, String strParameterNameAttachments, Properties propertiesAttachments) 
        throws Exception, ItpamMethodNotSupportedException, ItpamParameterMissingOrInvalidException, ItpamStringToDateException, ItpamEntityNotFoundException, ItpamUserPermissionsException, ItpamUnknownHostException, ItpamWebServiceClientException
    {
        try
        {
            // Validation order is location, attachments, options, parameters;
            // getInstanceOfLocation also records the name and path that the catch reports, with
            // "?" for whichever was missing.
            ObjLocation location = getInstanceOfLocation (strStartRequestName, strStartRequestPath);
            Attachments attachments = getInstanceOfAttachments (strParameterNameAttachments, propertiesAttachments);
            Options options = getInstanceOfOptions (strStartDate, strStartTime);
            Params parameters = getInstanceOfParameters (propertiesParameters);
            
            ExecuteStartRequest request = new ExecuteStartRequest ();
            request.setAttachments (attachments);
            request.setAuth (m_auth);
            request.setObjLocation (location);
            request.setOptions (options);
            request.setParams (parameters);
            
            ExecuteStartRequestResponse response = m_stubItpamService.executeStartRequest (request);
            
            StartRequestStatus responseStatus = response.getStartRequestStatus ();
            // The interaction ID is read from the status block of the response and becomes the
            // return value of startRequest.
            long lStartRequestInteractionId = responseStatus.getInteractionId ();
            
            // getPath already ends in "/", so joining it with the name gives a full library path,
            // e.g. "/Forms/" and "Order" give "/Forms/Order".
            String strMessage = "Successfully completed request to 'Start' start request " + location.getPath () + location.getName () + " " +
                                "start request interaction ID " + lStartRequestInteractionId;
            if (!getParametersList (parameters).equals (""))
            {
                strMessage = strMessage + " (";
                strMessage = strMessage + getParametersList (parameters);
                strMessage = strMessage + ")";
            }
            
            logger.info (strMessage);
            
            return (lStartRequestInteractionId);
        }
        catch (Exception eUnexpected)
        {
            Exception e = null;
            
            try
            {
                String strMessage = _messages.get ("E_METHOD_EXECUTE_START_REQUEST") + " (" + _strStartRequestName + ", " + _strStartRequestPath + ")";
                String strLocalizedMessage = _messages.getLocalized ("E_METHOD_EXECUTE_START_REQUEST") + " (" + _strStartRequestName + ", " + _strStartRequestPath + ")";
                e = getTypeSpecificException (eUnexpected, strMessage, strLocalizedMessage);
            }
            catch (Exception eWeDidntExpect)
            {
                e = eWeDidntExpect;
            }

            logger.error (e.getMessage ());
            throw e;
        }
    }

    private AttachmentFilter getInstanceOfAttachmentFilter (String strContentId, String strContentType) 
        throws ItpamMethodNotSupportedException, ItpamParameterMissingOrInvalidException, ItpamStringToDateException, ItpamEntityNotFoundException, ItpamUserPermissionsException, ItpamUnknownHostException, ItpamWebServiceClientException
    {
        // Returns null, meaning no filter, when both arguments are null or empty; otherwise only
        // the non-empty ones are set, e.g. a content type alone filters on type only.
        AttachmentFilter filter = null;
        
        if (!isNullEmpty (strContentId)  ||  !isNullEmpty (strContentType))
        {
            filter = new AttachmentFilter ();
            if (!isNullEmpty (strContentId))
                filter.setContentId (strContentId);
            if (!isNullEmpty (strContentType))
                filter.setContentType (strContentType);
        }
        return (filter);
    }
    
    private AttachmentIds getInstanceOfAttachmentIds (long[] aryAttachmentIds)
        throws Exception, ItpamMethodNotSupportedException, ItpamParameterMissingOrInvalidException, ItpamStringToDateException, ItpamEntityNotFoundException, ItpamUserPermissionsException, ItpamUnknownHostException, ItpamWebServiceClientException
    {
        AttachmentIds attachmentIds = null;
        
        // Null and zero-length arrays are rejected with the same message; the IDs themselves are
        // passed to the server without checks.
        if (aryAttachmentIds == null)
        {
            String strMessage = _messages.get ("E_MISSING_OR_INVALID_PARAMETER") + " (attachmentIds)";
            String strLocalizedMessage = _messages.getLocalized ("E_MISSING_OR_INVALID_PARAMETER") + " (attachmentIds)";
            logger.error (strMessage);
            throw new ItpamParameterMissingOrInvalidException (strMessage, strLocalizedMessage);
        }
        
        if (aryAttachmentIds.length == 0)
        {
            String strMessage = _messages.get ("E_MISSING_OR_INVALID_PARAMETER") + " (attachmentIds)";
            String strLocalizedMessage = _messages.getLocalized ("E_MISSING_OR_INVALID_PARAMETER") + " (attachmentIds)";
            logger.error (strMessage);
            throw new ItpamParameterMissingOrInvalidException (strMessage, strLocalizedMessage);
        }
        
        attachmentIds = new AttachmentIds ();
        // The caller's array is handed to the AttachmentIds element as is.
        attachmentIds.setAttachmentId (aryAttachmentIds);
        
        return (attachmentIds);
    }

    private Attachments getInstanceOfAttachments (String strParameterName, Properties propertiesAttachments) 
        throws Exception, ItpamMethodNotSupportedException, ItpamParameterMissingOrInvalidException, ItpamStringToDateException, ItpamEntityNotFoundException, ItpamUserPermissionsException, ItpamUnknownHostException, ItpamWebServiceClientException
    {
        Attachments attachments = null;            
        // Name and properties must be given together: either one alone raises
        // ItpamParameterMissingOrInvalidException, neither gives null, and a name with an empty
        // Properties also gives null, so no attachments element is sent.
        if (isNullEmpty (strParameterName)  &&  propertiesAttachments != null)
        {
            String strMessage = _messages.get ("E_MISSING_OR_INVALID_PARAMETER") + " (attachmentParameterName)";
            String strLocalizedMessage = _messages.getLocalized ("E_MISSING_OR_INVALID_PARAMETER") + " (attachmentParameterName)";
            logger.error (strMessage);
            throw new ItpamParameterMissingOrInvalidException (strMessage, strLocalizedMessage);
        }
        if (!isNullEmpty (strParameterName)  &&  propertiesAttachments == null)
        {
            String strMessage = _messages.get ("E_MISSING_OR_INVALID_PARAMETER") + " (Attachment Properties)";
            String strLocalizedMessage = _messages.getLocalized ("E_MISSING_OR_INVALID_PARAMETER") + " (Attachment Properties)";
            logger.error (strMessage);
            throw new ItpamParameterMissingOrInvalidException (strMessage, strLocalizedMessage);
        }
        if (!isNullEmpty (strParameterName)  &&  propertiesAttachments != null  &&  propertiesAttachments.size () > 0)
        {
            try
            {
                attachments = new Attachments ();
                attachments.setAttachmentsParamName (strParameterName);
    
                // Each property maps an attachment name to its local source location; Properties
                // key iteration has no defined order, so attachments may be added in any order.
                Iterator<Object> iAttachments = propertiesAttachments.keySet  ().iterator ();
                String strAttachmentName, strAttachmentSourceLocation;
                Attachment attachment;
                SwaRef swaref;
                while (iAttachments.hasNext ())
                {
                    attachment = new Attachment ();
                    swaref = new SwaRef ();
                    strAttachmentName = (String) iAttachments.next ();
                    strAttachmentSourceLocation = propertiesAttachments.getProperty (strAttachmentName);
                    // The attachment ID is a cid: URI built from the name, e.g. "a.txt" gives
                    // "cid:a.txt"; a name that does not form a valid URI raises
                    // MalformedURIException, reported below as an invalid URI.
                    swaref.setSwaRef (new URI ("cid:" + strAttachmentName));
                    attachment.setAttachmentID (swaref);
                    attachment.setName (strAttachmentName);
                    attachment.setLocalSourceLocation (strAttachmentSourceLocation);
                    attachments.addAttachment (attachment);
                }
            }
            catch (URI.MalformedURIException eURI)
            {
                String strMessage = _messages.get ("E_MISSING_OR_INVALID_URI") + " (Attachment Properties)";
                String strLocalizedMessage = _messages.getLocalized ("E_MISSING_OR_INVALID_URI") + " (Attachment Properties)";
                logger.error (strMessage);
                throw new ItpamParameterMissingOrInvalidException (strMessage, strLocalizedMessage);
            }
        }
        return (attachments);
    }

    private DateRange getInstanceOfDateRange (String strStartDate, String strEndDate) 
        throws Exception, ItpamMethodNotSupportedException, ItpamParameterMissingOrInvalidException, ItpamStringToDateException, ItpamEntityNotFoundException, ItpamUserPermissionsException, ItpamUnknownHostException, ItpamWebServiceClientException
    {
        DateRange dateRange = null;
        
        // Both texts are converted with getDateFromString and a DateRange is always returned; the
        // two dates are not compared with each other here.
        Date dateStart = getDateFromString (strStartDate);
        Date dateEnd = getDateFromString (strEndDate);

        dateRange = new DateRange ();
        dateRange.setFromDate (dateStart);
        dateRange.setToDate (dateEnd);
        
        return (dateRange);
    }
    
    private DownloadFileName getInstanceOfDownloadFileName (String strTargetPath, String strTargetFileName, boolean bolOverwriteTargetFile) 
        throws Exception, ItpamMethodNotSupportedException, ItpamParameterMissingOrInvalidException, ItpamStringToDateException, ItpamEntityNotFoundException, ItpamUserPermissionsException, ItpamUnknownHostException, ItpamWebServiceClientException
    {
        DownloadFileName downloadFileName = null;
        
        // Both path and file name must be non-empty; otherwise the target-path message is raised.
        if (!isNullEmpty (strTargetPath)  &&  !isNullEmpty (strTargetFileName))
        {
            downloadFileName = new DownloadFileName ();
            downloadFileName.setDownloadLocation (strTargetPath);
            downloadFileName.setFileName (strTargetFileName);
            downloadFileName.setOverwriteFile (bolOverwriteTargetFile);
        }
        else
        {
            String strMessage = _messages.get ("E_MISSING_OR_INVALID_TARGET_PATH");
            String strLocalizedMessage = _messages.getLocalized ("E_MISSING_OR_INVALID_TARGET_PATH");

            logger.error (strMessage);
            throw new ItpamParameterMissingOrInvalidException (strMessage, strLocalizedMessage);
        }
        
        return (downloadFileName);
    }
    
    private ExportLibFilter getInstanceOfExportLibFilter (String[] aryObjectTypeFilterStrings) 
        throws Exception, ItpamMethodNotSupportedException, ItpamParameterMissingOrInvalidException, ItpamStringToDateException, ItpamEntityNotFoundException, ItpamUserPermissionsException, ItpamUnknownHostException, ItpamWebServiceClientException
    {
        ExportLibFilter filter = null;
        
        // A null array means no type filter and returns null; each entry must match one of fifteen
        // names ignoring case, e.g. "process" adds ObjectTypes.Process, while a null, empty or
        // unknown entry raises ItpamParameterMissingOrInvalidException.
        if (aryObjectTypeFilterStrings != null)
        {
            // This list is used only in the error messages, so it has to name the same fifteen
            // types as the branches below.
            String strObjectTypesSupported = "Agenda, Calendar, Commander, CustomIcon, CustomOperator, CustomSensor, Dataset, " +
                                             "InteractionRequestForm, LogViewer, Package, Process, ProcessWatch, Resources, " +
                                             "StatePolicy, System";
            
            ExportObjectTypes exportObjectTypes = new ExportObjectTypes ();
            for (int intObjectType = 0; intObjectType < aryObjectTypeFilterStrings.length; intObjectType++)
            {
                if (!isNullEmpty (aryObjectTypeFilterStrings [intObjectType]))
                {
                    if (aryObjectTypeFilterStrings [intObjectType].equalsIgnoreCase ("Agenda"))
                        exportObjectTypes.addObjectType (ObjectTypes.Agenda);
                    else if (aryObjectTypeFilterStrings [intObjectType].equalsIgnoreCase ("Calendar"))
                        exportObjectTypes.addObjectType (ObjectTypes.Calendar);
                    else if (aryObjectTypeFilterStrings [intObjectType].equalsIgnoreCase ("Commander"))
                        exportObjectTypes.addObjectType (ObjectTypes.Commander);
                    else if (aryObjectTypeFilterStrings [intObjectType].equalsIgnoreCase ("CustomIcon"))
                        exportObjectTypes.addObjectType (ObjectTypes.CustomIcon);
                    else if (aryObjectTypeFilterStrings [intObjectType].equalsIgnoreCase ("CustomOperator"))
                        exportObjectTypes.addObjectType (ObjectTypes.CustomOperator);
                    else if (aryObjectTypeFilterStrings [intObjectType].equalsIgnoreCase ("CustomSensor"))
                        exportObjectTypes.addObjectType (ObjectTypes.CustomSensor);
                    else if (aryObjectTypeFilterStrings [intObjectType].equalsIgnoreCase ("Dataset"))
                        exportObjectTypes.addObjectType (ObjectTypes.Dataset);
                    else if (aryObjectTypeFilterStrings [intObjectType].equalsIgnoreCase ("InteractionRequestForm"))
                        exportObjectTypes.addObjectType (ObjectTypes.InteractionRequestForm);
                    else if (aryObjectTypeFilterStrings [intObjectType].equalsIgnoreCase ("LogViewer"))
                        exportObjectTypes.addObjectType (ObjectTypes.LogViewer);
                    else if (aryObjectTypeFilterStrings [intObjectType].equalsIgnoreCase ("Package"))
                        exportObjectTypes.addObjectType (ObjectTypes.Package);
                    else if (aryObjectTypeFilterStrings [intObjectType].equalsIgnoreCase ("Process"))
                        exportObjectTypes.addObjectType (ObjectTypes.Process);
                    else if (aryObjectTypeFilterStrings [intObjectType].equalsIgnoreCase ("ProcessWatch"))
                        exportObjectTypes.addObjectType (ObjectTypes.ProcessWatch);
                    else if (aryObjectTypeFilterStrings [intObjectType].equalsIgnoreCase ("Resources"))
                        exportObjectTypes.addObjectType (ObjectTypes.Resources);
                    else if (aryObjectTypeFilterStrings [intObjectType].equalsIgnoreCase ("StatePolicy"))
                        exportObjectTypes.addObjectType (ObjectTypes.StatePolicy);
                    else if (aryObjectTypeFilterStrings [intObjectType].equalsIgnoreCase ("System"))
                        exportObjectTypes.addObjectType (ObjectTypes.System);
                    else
                    {
                        String strMessage = _messages.get ("E_MISSING_OR_INVALID_OBJECT_TYPE") + " (" + strObjectTypesSupported + ")";
                        String strLocalizedMessage = _messages.getLocalized ("E_MISSING_OR_INVALID_OBJECT_TYPE") + " (" + strObjectTypesSupported + ")";
                        logger.error (strMessage);
                        throw new ItpamParameterMissingOrInvalidException (strMessage, strLocalizedMessage);
                    }
                }
                else
                {
                    String strMessage = _messages.get ("E_MISSING_OR_INVALID_OBJECT_TYPE") + " (" + strObjectTypesSupported + ")";
                    String strLocalizedMessage = _messages.getLocalized ("E_MISSING_OR_INVALID_OBJECT_TYPE") + " (" + strObjectTypesSupported + ")";
                    logger.error (strMessage);
                    throw new ItpamParameterMissingOrInvalidException (strMessage, strLocalizedMessage);
                }
            }
            
            // An empty array also reaches this point and gives a filter whose type list was never
            // added to; a name given twice is added twice.
            filter = new ExportLibFilter ();
            filter.setExportObjectTypes (exportObjectTypes);
        }
        return (filter);
    }
    
    private Keywords getInstanceOfKeywords (String[] aryKeywords) 
        throws Exception, ItpamMethodNotSupportedException, ItpamParameterMissingOrInvalidException, ItpamStringToDateException, ItpamEntityNotFoundException, ItpamUserPermissionsException, ItpamUnknownHostException, ItpamWebServiceClientException
    {
        Keywords keywords = null;
        
        if (aryKeywords != null)
        {
            for (int intKeyword = 0; intKeyword < aryKeywords.length; intKeyword++)
            {
                // Any null or empty keyword rejects the whole array before a Keywords element is
                // built.
                if (isNullEmpty (aryKeywords [intKeyword]))
                {
                    String strMessage = _messages.get ("E_MISSING_OR_INVALID_KEYWORD") + " (Keywords)";
                    String strLocalizedMessage = _messages.getLocalized ("E_MISSING_OR_INVALID_KEYWORD") + " (Keywords)";
                    
                    logger.error (strMessage);
                    throw new ItpamParameterMissingOrInvalidException (strMessage, strLocalizedMessage);
                }
            }
                        
            keywords = new Keywords ();
            // Once every entry has passed the check, the caller's array is handed to the Keywords
            // element as is.
            keywords.setKeyword (aryKeywords);
        }
        return (keywords);
    }

    private ObjLocation getInstanceOfLocation (String strStartRequestName, String strStartRequestPath) 
        throws Exception, ItpamMethodNotSupportedException, ItpamParameterMissingOrInvalidException, ItpamStringToDateException, ItpamEntityNotFoundException, ItpamUserPermissionsException, ItpamUnknownHostException, ItpamWebServiceClientException
    {
        // Records name and path in _strStartRequestName and _strStartRequestPath, instance fields
        // shared by every call on this client, before validating, so that error messages elsewhere
        // can show them; a missing part is recorded as "?".
        ObjLocation location = new ObjLocation ();
        
        _strStartRequestName = strStartRequestName;
        _strStartRequestPath = strStartRequestPath;
        
        // Both parts are checked before throwing, so the message lists every missing one, e.g.
        // both empty gives " (startRequestName, startRequestPath)".
        if (isNullEmpty (strStartRequestName)  ||  isNullEmpty (strStartRequestPath))
        {
            String strMissingParms = "";
            
            if (isNullEmpty (strStartRequestName))
            {
                _strStartRequestName = "?";
                strMissingParms = "startRequestName";
            }
            if (isNullEmpty (strStartRequestPath))
            {
                _strStartRequestPath = "?";
                // A comma joins the two names only when the name was missing too.
                if (!isNullEmpty (strMissingParms))
                	strMissingParms = strMissingParms + ", ";
                strMissingParms = strMissingParms + "startRequestPath";
            }

            String strMessage = _messages.get ("E_MISSING_OR_INVALID_PARAMETER") + " (" + strMissingParms + ")";
            String strLocalizedMessage = _messages.getLocalized ("E_MISSING_OR_INVALID_PARAMETER") + " (" + strMissingParms + ")";
            
            logger.error (strMessage);
            throw new ItpamParameterMissingOrInvalidException (strMessage, strLocalizedMessage);
        }
        
        // The path is normalized to end in "/", e.g. "/Forms" becomes "/Forms/", and that
        // normalized form is recorded and sent.
        if (!strStartRequestPath.endsWith ("/"))
            strStartRequestPath = strStartRequestPath + "/";
        
        _strStartRequestName = strStartRequestName;
        _strStartRequestPath = strStartRequestPath;
        
        location.setName (strStartRequestName);
        location.setPath (strStartRequestPath);
        
        return (location);
    }

    private Name getInstanceOfName (String strProcessName) 
        throws Exception, ItpamMethodNotSupportedException, ItpamParameterMissingOrInvalidException, ItpamStringToDateException, ItpamEntityNotFoundException, ItpamUserPermissionsException, ItpamUnknownHostException, ItpamWebServiceClientException
    {
        // Validates the process name and records it in _strProcessName, or "?" when it is missing,
        // for the success message of executeProcess.
        Name name = new Name ();
        
        if (isNullEmpty (strProcessName))
        {
            _strProcessName = "?";
            
            String strMessage = _messages.get ("E_MISSING_OR_INVALID_PARAMETER") + " (processName)";
            String strLocalizedMessage = _messages.getLocalized ("E_MISSING_OR_INVALID_PARAMETER") + " (processName)";

            logger.error (strMessage);
            throw new ItpamParameterMissingOrInvalidException (strMessage, strLocalizedMessage);
        }
        
        _strProcessName = strProcessName;
        
        name.setName (strProcessName);
        
        return (name);
    }

    private Options getInstanceOfOptions (String strStartDate, String strStartTime) 
        throws Exception, ItpamMethodNotSupportedException, ItpamParameterMissingOrInvalidException, ItpamStringToDateException, ItpamEntityNotFoundException, ItpamUserPermissionsException, ItpamUnknownHostException, ItpamWebServiceClientException
    {
        Options options = null;
        // A start time needs a start date: time without date is rejected, a date alone schedules
        // by date only, and neither returns null so no options element is sent.
        if (isNullEmpty (strStartDate)  &&  !isNullEmpty (strStartTime))
        {
            String strMessage = _messages.get ("E_MISSING_OR_INVALID_PARAMETER") + " (startDate)";
            String strLocalizedMessage = _messages.getLocalized ("E_MISSING_OR_INVALID_PARAMETER") + " (startDate)";
    
            logger.error (strMessage);
            throw new ItpamParameterMissingOrInvalidException (strMessage, strLocalizedMessage);
        }
        else if (!isNullEmpty (strStartDate))
        {
            options = new Options ();
            Date date = getDateFromString (strStartDate);
            StartDate startDate = new StartDate ();
            startDate.setStartDate (date);
            options.setStartDate (startDate);
            if (!isNullEmpty (strStartTime))
            {
                // The time text is parsed by the Axis2 Time type; any parse error is not caught
                // here and goes to the caller's catch.
                Time time = new Time (strStartTime);
                StartTime startTime = new StartTime ();
                startTime.setStartTime (time);
                options.setStartTime (startTime);
            }
        }
        
        return (options);
    }
    
    private Params getInstanceOfParameters (Properties properties) 
        throws Exception, ItpamMethodNotSupportedException, ItpamParameterMissingOrInvalidException, ItpamStringToDateException, ItpamEntityNotFoundException, ItpamUserPermissionsException, ItpamUnknownHostException, ItpamWebServiceClientException
    {
        // Each property becomes one Param with a string value; null gives null, an empty
        // Properties gives an empty Params, and the order follows the Properties key iteration,
        // which is not defined.
        Params parameters = null;
        
        if (properties != null)
        {
            parameters = new Params ();
            Iterator<Object> iKeys = properties.keySet ().iterator ();
            String strParameterName;
            String strParameterValue;
            Param parameter;
            
            while (iKeys.hasNext ())
            {
                // Keys are cast to String, and getProperty returns null for a key whose value is
                // not a String, so such a parameter is sent without a value.
                strParameterName = (String) iKeys.next ();
                strParameterValue = properties.getProperty (strParameterName);
                parameter = new Param ();
                parameter.setName (strParameterName);
                parameter.setString (strParameterValue);
                parameters.addParam (parameter);
            }
        }
        
        return (parameters);
    }
    
    private Vector<ItpamParameter> getParametersFromPages (Pages pages)
        throws Exception, ItpamUnsupportedParameterTypeException
    {
        ItpamParameter parameter;
        // Collects every field of every page into a map keyed by page name and sequence number,
        // then returns them in sorted key order; null pages or a null page array give an empty
        // Vector.
        Vector<ItpamParameter> vParameters = new Vector<ItpamParameter>();
        
        if (pages != null)
        {
            Page[] aryPages = pages.getPage ();
            if (aryPages != null)
            {
                Page page;
                ValGroup valGroup;
                String strParentPageName = null;
                String strMessage;
                String strLocalizedMessage;
                // Keys take the form page name + " Parameter No. " + sequence number, e.g.
                // "Details Parameter No. 3"; two fields with the same page and sequence number
                // share a key, and the later one replaces the earlier.
                HashMap<String, ItpamParameter> hmParametersBySequenceNo = new HashMap<String, ItpamParameter> ();
                
                for (int intPage = 0; intPage < aryPages.length; intPage++)
                {
                    page = aryPages [intPage];
                    // Reset for each page so a page without a Name element is keyed under "null"
                    // instead of inheriting the previous page's name.
                    strParentPageName = null;
                    if (page.getName () != null)
                        strParentPageName = page.getName ().getName ();
                    
                    PageChoice[] aryPageChoices = page.getPageChoice ();
                    if (aryPageChoices != null)
                    {
                        PageChoice pageChoice;

                        for (int intPageChoice = 0; intPageChoice < aryPageChoices.length; intPageChoice++)
                        {
                            pageChoice = aryPageChoices [intPageChoice];
                            // Only one array of the ValGroup is read per choice, the first
                            // non-null in the order boolean, date, double, int, long, password,
                            // string; a ValGroup with none of them raises
                            // ItpamUnsupportedParameterTypeException.
                            valGroup = pageChoice.getValGroup ();
                            
                            if (valGroup.getItpamBoolean () != null)
                            {
                                ItpamBoolean[] aryParameters = valGroup.getItpamBoolean ();
                                for (int intParameter = 0; intParameter < aryParameters.length; intParameter ++)
                                {
                                    parameter = new m_ItpamParameter (aryParameters [intParameter], strParentPageName);
                                    hmParametersBySequenceNo.put (strParentPageName + " Parameter No. " + Integer.toString(parameter.getSequenceNo ()), parameter);
                                }
                            }
                            else if (valGroup.getItpamDate () != null)
                            {
                                ItpamDate[] aryParameters = valGroup.getItpamDate ();
                                for (int intParameter = 0; intParameter < aryParameters.length; intParameter ++)
                                {
                                    parameter = new m_ItpamParameter (aryParameters [intParameter], strParentPageName);
                                    hmParametersBySequenceNo.put (strParentPageName + " Parameter No. " + Integer.toString(parameter.getSequenceNo ()), parameter);
                                }
                            }
                            else if (valGroup.getItpamDouble () != null)
                            {
                                ItpamDouble[] aryParameters = valGroup.getItpamDouble ();
                                for (int intParameter = 0; intParameter < aryParameters.length; intParameter ++)
                                {
                                    parameter = new m_ItpamParameter (aryParameters [intParameter], strParentPageName);
                                    hmParametersBySequenceNo.put (strParentPageName + " Parameter No. " + Integer.toString(parameter.getSequenceNo ()), parameter);
                                }
                            }
                            else if (valGroup.getItpamInt () != null)
                            {
                                ItpamInt[] aryParameters = valGroup.getItpamInt ();
                                for (int intParameter = 0; intParameter < aryParameters.length; intParameter ++)
                                {
                                    parameter = new m_ItpamParameter (aryParameters [intParameter], strParentPageName);
                                    hmParametersBySequenceNo.put (strParentPageName + " Parameter No. " + Integer.toString(parameter.getSequenceNo ()), parameter);
                                }
                            }
                            else if (valGroup.getItpamLong () != null)
                            {
                                ItpamLong[] aryParameters = valGroup.getItpamLong ();
                                for (int intParameter = 0; intParameter < aryParameters.length; intParameter ++)
                                {
                                    parameter = new m_ItpamParameter (aryParameters [intParameter], strParentPageName);
                                    hmParametersBySequenceNo.put (strParentPageName + " Parameter No. " + Integer.toString(parameter.getSequenceNo ()), parameter);
                                }
                            }
                            else if (valGroup.getItpamPassword () != null)
                            {
                                ItpamValue[] aryParameters = valGroup.getItpamPassword ();
                                for (int intParameter = 0; intParameter < aryParameters.length; intParameter ++)
                                {
                                    parameter = new m_ItpamParameter (aryParameters [intParameter], strParentPageName);
                                    hmParametersBySequenceNo.put (strParentPageName + " Parameter No. " + Integer.toString(parameter.getSequenceNo ()), parameter);
                                }
                            }
                            else if (valGroup.getItpamString () != null)
                            {
                                ItpamString[] aryParameters = valGroup.getItpamString ();
                                for (int intParameter = 0; intParameter < aryParameters.length; intParameter ++)
                                {
                                    parameter = new m_ItpamParameter (aryParameters [intParameter], strParentPageName);
                                    hmParametersBySequenceNo.put (strParentPageName + " Parameter No. " + Integer.toString(parameter.getSequenceNo ()), parameter);
                                }
                            }
                            else
                            {
                                strMessage = _messages.get ("E_UNSUPPORTED_ITPAM_PARAMETER_TYPE");
                                strLocalizedMessage = _messages.getLocalized ("E_UNSUPPORTED_ITPAM_PARAMETER_TYPE");
                               
                               // This exception is thrown without logging; callers such as
                               // getStartRequestParameters pass it through their own catch.
                               throw new ItpamUnsupportedParameterTypeException (strMessage, strLocalizedMessage);
                            }
                        }
                    }
                }
                
                // Parameters come back sorted by their map key, so they are ordered by page name
                // first and then by the sequence number as a number. This is the order callers see
                // in the returned vector.
                List<String> listParameterKeys = new ArrayList<String> (hmParametersBySequenceNo.keySet ());
                // Each key is split at its last space: "Details Parameter No. 10" and "Details
                // Parameter No. 2" share the prefix, and 2 sorts before 10 as an integer; prefixes
                // compare as plain strings, so page "B" comes before page "a" and "Page10" before
                // "Page2".
                Collections.sort (listParameterKeys, Comparator.comparing ((String strKey) -> strKey.substring (0, strKey.lastIndexOf (' ')))
                                                               .thenComparingInt (strKey -> Integer.parseInt (strKey.substring (strKey.lastIndexOf (' ') + 1))));
                Iterator<String> iParameterKeys = listParameterKeys.iterator ();
                String strParameterKey;
                
                while (iParameterKeys.hasNext ())
                {
                    strParameterKey = iParameterKeys.next ();
                    // Every key in the list came from the map, so each lookup returns a field and
                    // the Vector gets one entry per distinct key.
                    vParameters.add (hmParametersBySequenceNo.get (strParameterKey));
                }

                return (vParameters);
            }
        }
        return (vParameters);
    }
    
    private String getParametersList (Params parameters)
		throws Exception, ItpamMethodNotSupportedException, ItpamParameterMissingOrInvalidException, ItpamStringToDateException, ItpamEntityNotFoundException, ItpamUserPermissionsException, ItpamUnknownHostException, ItpamWebServiceClientException
	{
		// Formats Params for log lines as "name=value" pairs separated by single spaces, e.g. "x=1
		// y=2"; null Params or a null array give the empty string that the callers test for.
		String strParametersList = "";

		if (parameters != null  &&  parameters.getParam () != null)
		{
			for (int intParameter = 0; intParameter < parameters.getParam ().length; intParameter++)
			{
				if (!strParametersList.equals (""))
					strParametersList = strParametersList + " ";
				strParametersList = strParametersList + parameters.getParam () [intParameter].getName ();
				strParametersList = strParametersList + "=";
				strParametersList = strParametersList + parameters.getParam () [intParameter].getString ();
			}
		}

		return (strParametersList);
	}

    private void initCommonObjects ()
	    throws Exception, ItpamMethodNotSupportedException, ItpamParameterMissingOrInvalidException, ItpamStringToDateException, ItpamEntityNotFoundException, ItpamUserPermissionsException, ItpamUnknownHostException, ItpamWebServiceClientException
	{
		logger.debug ("Initializing web service client common objects");
		
		try
		{
			// The stub is bound to the endpoint URI here, and every later request goes through
			// this instance.
			m_stubItpamService = new ItpamServiceStub (_strTargetEndpointURI);
	
		    // The user name and password are placed in m_auth once; assigning new strings to
		    // _strUser or _strPassword afterwards does not change the credentials sent.
		    UserAuth userAuth = new UserAuth ();
		    userAuth.setPassword (_strPassword);
		    userAuth.setUser (_strUser);
		
		    m_auth = new Auth ();
		    m_auth.setUserAuth (userAuth);
		}
		catch (Exception e)
		{
			// Any failure while creating the stub or the credentials is reported as
			// ItpamParameterMissingOrInvalidException with the E_METHOD_INIT_COMMON_OBJECTS
			// message.
			String strMessage = _messages.get ("E_METHOD_INIT_COMMON_OBJECTS");
			String strLocalizedMessage = _messages.getLocalized ("E_METHOD_INIT_COMMON_OBJECTS");
			logger.error (strMessage);
			throw new ItpamParameterMissingOrInvalidException (strMessage, strLocalizedMessage);
		}
		
		logger.debug ("Initialized web service client common objects");
	}
}
