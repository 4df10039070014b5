package com.ca.dso.itpam.webservice.client;

import com.ca.dso.itpam.webservice.stub_4_2.ItpamServiceStub;

import java.util.Date;
import java.util.Iterator;
import java.util.Properties;

import org.apache.axis2.databinding.types.Time;
import org.apache.axis2.databinding.types.URI;

/********************************************************************************************************************
* Name : ItpamWebServiceClient_4_0 <BR>
* Description : This class implements methods specific to ITPAM Web Service V4.0
*               defined in ITPAM 4.0' WSDL.
********************************************************************************************************************/
public class ItpamWebServiceClient_4_0 extends ItpamWebServiceClient_3_0 {
    //
    // private class properties
    //        
    /** Handles the ITPAM v4.0 session authentication requests/responses. */
	protected ItpamServiceStub.Auth m_auth_40 = null;
    
	/** Handles the ITPAM v4.0 web service method requests/responses. */
    protected ItpamServiceStub m_stubItpamService_40 = null;
	
    /** Authentication object for ITPAM v4.0 messages. */
	protected ItpamServiceStub.UserAuth m_userAuth_40 = null;
		
    //
    // constructors
    //
    /***************************************************************************************************************
    * Name :ItpamWebServiceClient_4_0 <BR>
    * Description : This is the class constructor. It creates an instance of the stub for the ITPAM web service interface.
    * ---
    * @param strTargetEndpointVersion Refined version (e.g. 4.1.0, R12.5 SP01) of the ITPAM web service desired.
    * @param strTargetEndpointURI URI to the ITPAM web service (e.g. http://itpam.example/itpam_service/service.svc) 
    * @param strUser ITPAM user name
    * @param strPassword ITPAM user password
    * @throws Exception For general purpose exception
    * @throws ItpamMethodNotSupportedException
    * @throws ItpamParameterMissingOrInvalidException
    * @throws ItpamStringToDateException
    * @throws ItpamEntityNotFoundException
    * @throws ItpamUserPermissionsException
    * @throws ItpamUnknownHostException
    * @throws ItpamWebServiceClientException
    ****************************************************************************************************************/
    public ItpamWebServiceClient_4_0(String strTargetEndpointVersion, String strTargetEndpointURI, String strUser, String strPassword)
        throws Exception, ItpamMethodNotSupportedException, ItpamParameterMissingOrInvalidException,
               ItpamStringToDateException, ItpamEntityNotFoundException, 
               ItpamUserPermissionsException, ItpamUnknownHostException, 
               ItpamWebServiceClientException {
        super(strTargetEndpointVersion, strTargetEndpointURI, strUser, strPassword);
        // Runs only after super(...) has returned. init40CommonObjects reads the inherited fields
        // _strTargetEndpointURI, _strUser and _strPassword rather than the arguments handed to it,
        // so those fields must already hold the endpoint and credentials by the time this line
        // runs.
        init40CommonObjects(strTargetEndpointURI, strUser, strPassword);
    }
    
   
    /***********************************************************************************************************************************
    * Name : public String getITPamVersionInfo(). <BR>
    * Description : This method gets the web service's version. <BR>
    * ---
    * @return The ITPAM web service version.
	* @throws Exception
    * @throws ItpamMethodNotSupportedException
    * @throws ItpamParameterMissingOrInvalidException
    * @throws ItpamStringToDateException
    * @throws ItpamEntityNotFoundException
    * @throws ItpamUserPermissionsException
    * @throws ItpamUnknownHostException
    * @throws ItpamWebServiceClientException
    ***********************************************************************************************************************************/
    @Override
    public String getITPamVersionInfo()
        throws Exception, ItpamMethodNotSupportedException, ItpamParameterMissingOrInvalidException,
               ItpamStringToDateException, ItpamEntityNotFoundException, ItpamUserPermissionsException,
               ItpamUnknownHostException, ItpamWebServiceClientException {
        String strServerVersion = null;
        Exception e1 = null;
        
        try {
            
            ItpamServiceStub.GetITPamVersion request =
                new ItpamServiceStub.GetITPamVersion();
            // m_auth_40 carries the credentials on every 4.x request.
            request.setAuth(this.m_auth_40);
            ItpamServiceStub.ITPamVersionDetails response =
                this.m_stubItpamService_40.getITPamVersionInfo(request);
            // Joins major and minor versions with a dot: "4" and "2" give "4.2". A major version
            // alone gives "4". The result is null when both are missing or empty.
            if (response.getMajorVersion() != null && response.getMajorVersion().length() > 0) {
                strServerVersion = response.getMajorVersion();
            }
            if (response.getMinorVersion() != null && response.getMinorVersion().length() > 0) {
                strServerVersion = strServerVersion + "." + response.getMinorVersion();
            }
            return strServerVersion;
        } catch (Exception e) {
            // Shared error pattern: getTypeSpecificException maps the caught exception onto one of
            // the typed ITPAM exceptions, using this method's message. If that mapping itself
            // throws, its exception is logged and thrown instead. Either way, the caller receives
            // exactly one exception.
            try {
                String strMessage = _messages.get("E_METHOD_GET_VERSION_INFO");
                String strLocalizedMessage = _messages.getLocalized("E_METHOD_GET_VERSION_INFO");
                e1 = getTypeSpecificException(e, strMessage, strLocalizedMessage);
            } catch (Exception e2) {
                e1 = e2;
            }
            logger.error(e1.getMessage());
            throw e1;
        } // endtry
    }

    /*****************************************************************************************************************************
    * Name : importObject<BR>
    * Description : Imports a file into the ITPAM library. <BR>
    * ---
    * @param strSourcePathFileName Name of the source file to import. Must specify a fully qualified path and file name to 
    *                              identify the file locally.
    * @param strTargetLibraryPathName Target library in ITPAM where the imported object.
    * @param bolMakeAvailable Whether the imported object is to be made available.
    * @param bolMakeCurrent Whether this import is to be used as the current version in the library.
    * @param strOverwriteAction How to handle imported versions that already exist in the library.
    * @throws Exception For general purpose exception
    * @throws ItpamMethodNotSupportedException
    * @throws ItpamParameterMissingOrInvalidException
    * @throws ItpamStringToDateException
    * @throws ItpamEntityNotFoundException
    * @throws ItpamUserPermissionsException
    * @throws ItpamUnknownHostException
    * @throws ItpamWebServiceClientException
    *****************************************************************************************************************************/
    @Override
    public void importObject(String strSourcePathFileName, String strTargetLibraryPathName, boolean bolMakeAvailable,
                             boolean bolMakeCurrent, String strOverwriteAction)
        throws Exception, ItpamMethodNotSupportedException, ItpamParameterMissingOrInvalidException,
               ItpamStringToDateException, ItpamEntityNotFoundException, ItpamUserPermissionsException,
               ItpamUnknownHostException, ItpamWebServiceClientException {
        Exception e1 = null;
        
        try {
            logger.debug("Calling importObject against PAM 4.0 stubs, overwriteAction input is taken into account.");            
            ItpamServiceStub.ImportFileParam file =
                new ItpamServiceStub.ImportFileParam();
            file.setAuth(this.m_auth_40);
            file.setImportLocation(strTargetLibraryPathName);
            file.setLocalSourceLocation(strSourcePathFileName);
            file.setIsMakeAvailable(bolMakeAvailable);
            file.setIsSetCurrent(bolMakeCurrent);
            // fromValue maps the overwrite-action string onto the generated enumeration. A value
            // it does not accept raises an exception, which the catch below reports as an import
            // failure naming the source file.
            ItpamServiceStub.OverwriteAction overWriteAction = ItpamServiceStub.OverwriteAction.Factory.fromValue(strOverwriteAction);
            file.setOverwriteAction(overWriteAction);
            ItpamServiceStub.ImportFileParamE request =
                new ItpamServiceStub.ImportFileParamE();
            request.setImportFileParam(file);            
            this.m_stubItpamService_40.importObject(request);
            String strMessage = "Successfully completed request to import file " + strSourcePathFileName + "'";
            logger.info(strMessage);
        } catch (Exception e) {
            try {
                String strMessage = _messages.get("E_METHOD_IMPORT_OBJECT") + " (" + strSourcePathFileName + ")";
                String strLocalizedMessage = _messages.getLocalized("E_METHOD_IMPORT_OBJECT") + " (" + strSourcePathFileName + ")";
                e1 = getTypeSpecificException(e, strMessage, strLocalizedMessage);
            } catch (Exception e2) {
                e1 = e2;
            }
            logger.error(e1.getMessage());
            throw e1;
        } // endtry
    }

    /**************************************************************************************************************************************************
    * Name : init40CommonObjects.<BR>
    * Description : This method is used to avoid the duplication of code by initializing the common objects for this class..<BR>
    * ---
    * @param strTargetEndpointURI URI to the ITPAM web service (e.g. http://itpam.example/itpam_service/service.svc)
    * @param strUser ITPAM user name
    * @param strPassword ITPAM user password
	*
    * @throws Exception For general purpose exceptions.
    * @throws ItpamMethodNotSupportedException
    * @throws ItpamParameterMissingOrInvalidException.
	* @throws ItpamStringToDateException
 	* @throws ItpamEntityNotFoundException
 	* @throws ItpamUserPermissionsException
 	* @throws ItpamUnknownHostException
     * @throws ItpamWebServiceClientException.
    **************************************************************************************************************************************************/
    private void init40CommonObjects(String strTargetEndpointURI, String strUser, String strPassword)
        throws Exception, ItpamMethodNotSupportedException, ItpamParameterMissingOrInvalidException,
               ItpamStringToDateException, ItpamEntityNotFoundException, ItpamUserPermissionsException,
               ItpamUnknownHostException, ItpamWebServiceClientException {
        logger.debug("Initializing web service client common objects");
        try {
            // The 4.x stub is built from the inherited _strTargetEndpointURI field, not from the
            // strTargetEndpointURI parameter. The user and password below are also taken from the
            // _strUser and _strPassword fields.
            this.m_stubItpamService_40 = new ItpamServiceStub(_strTargetEndpointURI);
            ItpamServiceStub.UserAuth userAuth =
                new ItpamServiceStub.UserAuth();
            userAuth.setPassword(_strPassword);            
            userAuth.setUser(_strUser);    
            // One Auth object is built here and attached to every request this client sends
            // afterwards. Changing it changes the credentials for all later calls made through
            // this instance.
            this.m_auth_40= new ItpamServiceStub.Auth();

            this.m_auth_40.setUserAuth(userAuth);    
        } catch (Exception e) {
            String strMessage = _messages.get("E_METHOD_INIT_COMMON_OBJECTS");
            String strLocalizedMessage = _messages.getLocalized("E_METHOD_INIT_COMMON_OBJECTS");
            logger.error(strMessage);
            throw new ItpamParameterMissingOrInvalidException(strMessage, strLocalizedMessage);
        } // endtry
        logger.debug("Initialized web service client common objects");
    }

    /***************************************************************************************************************
    * Name : getInstanceOfOptions <BR>
    * Description : Internal use only. Gets an options object for requests. <BR>
    * ---
    * @param strStartDate Process execution start date.
    * @param strStartTime Process execution start time. Requires a start date.
    * @param tagId A tag identifier that can be used to easily correlate the processes started and
    *              the instances returned from a getInstanceList call for instances owned by the current user.
    * @param isAutoArchive Whether an instance started by this request is to be archived automatically.
    * @param priority The priority of this process and its (C2) instance.
    * @return ItpamServiceStub.Options object for web method calls.
    *
    * @throws Exception. General purpose exceptions
    * @throws ItpamMethodNotSupportedException.
    * @throws ItpamParameterMissingOrInvalidException.
	* @throws ItpamStringToDateException
 	* @throws ItpamEntityNotFoundException
 	* @throws ItpamUserPermissionsException
 	* @throws ItpamUnknownHostException
     * @throws ItpamWebServiceClientException.
    ****************************************************************************************************************/
    private ItpamServiceStub.Options getInstanceOfOptions(String strStartDate, String strStartTime,
			String tagId, Boolean isAutoArchive, String priority)
        throws Exception, ItpamMethodNotSupportedException, ItpamParameterMissingOrInvalidException,
               ItpamStringToDateException, ItpamEntityNotFoundException, ItpamUserPermissionsException,
               ItpamUnknownHostException, ItpamWebServiceClientException {

        // A start time is only accepted together with a start date, so a time without a date is
        // rejected here. A date without a time is accepted and sent on its own.
        if (isNullEmpty(strStartDate) && !isNullEmpty(strStartTime)) {
            String strMessage = _messages.get("E_MISSING_OR_INVALID_PARAMETER") + " (startDate)";
            String strLocalizedMessage = _messages.getLocalized("E_MISSING_OR_INVALID_PARAMETER") + " (startDate)";
            logger.error(strMessage);
            throw new ItpamParameterMissingOrInvalidException(strMessage, strLocalizedMessage);
        }
        ItpamServiceStub.Options options = null;

        // An Options object is always returned, even when every input is null or empty.
        options = new ItpamServiceStub.Options();
        if (!isNullEmpty(strStartDate)) {
            // Conversion failures from getDateFromString are not caught here. They propagate to
            // the calling method's catch block.
            Date date = getDateFromString(strStartDate);
            ItpamServiceStub.StartDate startDate =
                new ItpamServiceStub.StartDate();
            startDate.setStartDate(date);
            options.setStartDate(startDate);
        }
        if (!isNullEmpty(strStartTime)) {
            // The time string is parsed by the Axis2 xsd:time type, so it is expected in that
            // form, e.g. "14:30:00".
            Time time = new Time(strStartTime);
            ItpamServiceStub.StartTime startTime =
                new ItpamServiceStub.StartTime();
            startTime.setStartTime(time);
            options.setStartTime(startTime);
        }
		if (!isNullEmpty(tagId)) {
			options.setTagId(tagId);
		}
		// isAutoArchive is a Boolean so that null can mean "not specified". null leaves the option
		// unset, while false is sent explicitly.
		if (isAutoArchive != null) {
			options.setIsAutoArchive(isAutoArchive);
		}
		if (!isNullEmpty(priority)) {
			// The priority string goes through the generated Priority factory. A value the factory
			// rejects fails here, and the caller reports the whole start call as failed.
			options.setPriority(ItpamServiceStub.Priority.Factory.fromString(priority, ""));
		}
        return options;
    }

    /***************************************************************************************************************
    * Name : executeProcess <BR>
    * Description : Executes the specified ITPAM process in ITPAM and returns the process ID. <BR>
    * ---
    * @param strProcessName Fully qualified process name including its library path name in ITPAM.
    * @param strAction The action to be requested (e.g. "Start").
    * @param propertiesParameters Input parameters for the process being started or null if none. 
    *                 The format of this list is keys (parameter name) and values (parameter value).
    * @param strStartDate Process execution start date.
    * @param strStartTime Process execution start time.
    * @param tagId A tag identifier that can be used to easily correlate the processes started and
    *              the instances returned from a getInstanceList call for instances owned by the current user.
    * @param isAutoArchive Whether an instance started by this request is to be archived automatically.
    * @param priority The priority of this process and its (C2) instance.
    * @param strParameterNameAttachments Name of input parameter in ITPAM that can contain an attachment (e.g. "CLASSPATH").
    *        This is only relevant if propertiesAttachments is not null.
    * @param propertiesAttachments Properties required to build a URI-friendly file name (key)
    *        and local source location
    * @return The process ID number of the started ITPAM process.
	*
    * @throws Exception  General purpose exceptions info
    * @throws ItpamMethodNotSupportedException.
    * @throws ItpamParameterMissingOrInvalidException.
	* @throws ItpamStringToDateException
 	* @throws ItpamEntityNotFoundException
 	* @throws ItpamUserPermissionsException
 	* @throws ItpamUnknownHostException
     * @throws ItpamWebServiceClientException.
    ****************************************************************************************************************/
    private long executeProcess(String strProcessName, String strAction, Properties propertiesParameters, String strStartDate, String strStartTime, 
                                String tagId, Boolean isAutoArchive, String priority, String strParameterNameAttachments, 
                                Properties propertiesAttachments)
        throws Exception, ItpamMethodNotSupportedException, ItpamParameterMissingOrInvalidException,
               ItpamStringToDateException, ItpamEntityNotFoundException,
               ItpamUserPermissionsException, ItpamUnknownHostException,
               ItpamWebServiceClientException {
        Exception e1 = null;
        
        try {
            // The name is built first because getInstanceOfName validates it and sets
            // _strProcessName, which the success message below reads. A missing name therefore
            // throws before any attachment, option or parameter objects are built.
            ItpamServiceStub.Name name = getInstanceOfName(strProcessName);
            ItpamServiceStub.Attachments attachments = 
                getInstanceOfAttachments(strParameterNameAttachments, propertiesAttachments);
            ItpamServiceStub.Options options =
                getInstanceOfOptions(strStartDate, strStartTime, tagId, isAutoArchive, priority);
            ItpamServiceStub.Params parameters = 
                getInstanceOfParameters(propertiesParameters);
            ItpamServiceStub.Flow flow = 
                new ItpamServiceStub.Flow();
            flow.setAction(strAction);
            flow.setAttachments(attachments);
            flow.setAuth(this.m_auth_40);
            // Only the validated name string is placed in the flow; the Name wrapper is not sent.
            flow.setName(name.getName());
            flow.setOptions(options);
            flow.setParams(parameters);            
            ItpamServiceStub.ExecuteProcess request =
                new ItpamServiceStub.ExecuteProcess();
            request.setFlow(flow);
            ItpamServiceStub.ExecuteC2OFlowResponse response =
                this.m_stubItpamService_40.executeProcess(request);
            // The server returns the process ID as a string (ROID). A value that is not a decimal
            // long makes Long.parseLong throw NumberFormatException. The catch below then reports
            // it as a failed execute-process request.
            long lProcessId = Long.parseLong(response.getExecuteC2OFlowResult().getROID());
            // _strProcessName equals strProcessName at this point, because getInstanceOfName set
            // it at the start of this call.
            String strMessage = "Successfully completed request to '" + strAction + "' process '" + this._strProcessName + "' " +
                                " process ID " + lProcessId;
            logger.info(strMessage);
                        
			return lProcessId;
        } catch (Exception e) {
            try {
                String strMessage = _messages.get("E_METHOD_EXECUTE_PROCESS") + " (" + strProcessName + ")";
                String strLocalizedMessage = _messages.getLocalized("E_METHOD_EXECUTE_PROCESS") + " (" + strProcessName + ")";
                e1 = getTypeSpecificException(e, strMessage, strLocalizedMessage);
            } catch (Exception e2) {
                e1 = e2;
            }
            logger.error(e1.getMessage());
            throw e1;
        } // endtry
    }

    /***************************************************************************************************************
    * Name : startRequest<BR>
    * Description : Executes the specified ITPAM start request and returns its interaction ID. <BR>
    * ---
    * @param strName Name of the start request in ITPAM.
    * @param strPath Path to the folder containing the start request in ITPAM (e.g. /documents/folder1/).
    * @param propertiesParameters Input parameters for the start request or null if none. 
    *                 The format of this list is keys (parameter name) and values (parameter value).
    * @param strStartDate Process execution start date.
    * @param strStartTime Process execution start time.
    * @param tagId A tag identifier that can be used to easily correlate the processes started and
    *              the instances returned from a getInstanceList call for instances owned by the current user.
    * @param isAutoArchive Whether an instance started by this request is to be archived automatically.
    * @param priority The priority of this process and its (C2) instance.
    * @param strParameterNameAttachments Name of input parameter in ITPAM that will cause an attachment (e.g. "CLASSPATH")
    * @param propertiesAttachments Properties required to build a URI-friendly file name (key)
    *        and local source location
    * @return The interaction ID of the start request.
    *
    * @throws Exception. General purpose exception
    * @throws ItpamMethodNotSupportedException.
    * @throws ItpamParameterMissingOrInvalidException
    * @throws ItpamStringToDateException
    * @throws ItpamEntityNotFoundException
    * @throws ItpamUserPermissionsException
    * @throws ItpamUnknownHostException
    * @throws ItpamWebServiceClientException.
    ****************************************************************************************************************/
    @Override
    public long startRequest(String strName, String strPath, Properties propertiesParameters, String strStartDate,
                             String strStartTime, String tagId, Boolean isAutoArchive, String priority,
                             String strParameterNameAttachments, Properties propertiesAttachments)
        throws Exception, ItpamMethodNotSupportedException, ItpamParameterMissingOrInvalidException,
               ItpamStringToDateException, ItpamEntityNotFoundException, ItpamUserPermissionsException,
               ItpamUnknownHostException, ItpamWebServiceClientException {
        // Only logs here; all of the work and error handling happen in executeStartRequest.
        logger.debug("Calling startRequest against PAM 4.0 stubs, input: tagId, isAutoArchive, and priority are taken into account.");
        logger.debug("Start request '" + strName + "'");
        return executeStartRequest(strName, strPath, propertiesParameters, strStartDate, strStartTime, tagId, 
								   isAutoArchive, priority, strParameterNameAttachments, propertiesAttachments);
    }

    /***************************************************************************************************************
    * Name : startProcess <BR>
    * Description : Executes the specified ITPAM process in ITPAM and returns the process ID. <BR>
    * ---
    * @param strProcessName Fully qualified process name including its library path name in ITPAM.
    * @param propertiesParameters Input parameters for the process being started or null if none. 
    *                 The format of this list is keys (parameter name) and values (parameter value).
    * @param strStartDate Process execution start date.
    * @param strStartTime Process execution start time.
    * @param tagId A tag identifier that can be used to easily correlate the processes started and
    *                      the instances returned from a getInstanceList call for instances owned by the current user.
    * @param isAutoArchive Whether an instance started by this request is to be archived automatically.
    * @param priority The priority of this process and its (C2) instance.
    * @param strParameterNameAttachments Name of input parameter in ITPAM that can contain an attachment (e.g. "CLASSPATH").
    *        This is only relevant if propertiesAttachments is not null.
    * @param propertiesAttachments Properties required to build a URI-friendly file name (key)
    *        and local source location
    * @return The process ID number of the started ITPAM process.
    *
    * @throws ItpamMethodNotSupportedException.
    * @throws ItpamParameterMissingOrInvalidException
    * @throws ItpamStringToDateException
    * @throws ItpamEntityNotFoundException
    * @throws ItpamUserPermissionsException
    * @throws ItpamUnknownHostException
    * @throws ItpamWebServiceClientException.
    * @throws Exception. General purpose exception
    ****************************************************************************************************************/
    @Override
    public long startProcess(String strProcessName, Properties propertiesParameters, String strStartDate,
                             String strStartTime, String tagId, Boolean isAutoArchive, String priority,
                             String strParameterNameAttachments, Properties propertiesAttachments)
        throws Exception, ItpamMethodNotSupportedException, ItpamParameterMissingOrInvalidException,
               ItpamStringToDateException, ItpamEntityNotFoundException, ItpamUserPermissionsException,
               ItpamUnknownHostException, ItpamWebServiceClientException {
        logger.debug("Calling startProcess against PAM 4.0 stubs, input: tagId, isAutoArchive, and priority are taken into account.");
        logger.debug("Start process '" + strProcessName + "'");
        // startProcess always sends the action "Start". executeProcess itself passes whatever
        // action string it receives straight through to the server.
        String strAction = "Start";
        return executeProcess(strProcessName, strAction, propertiesParameters, strStartDate, strStartTime, tagId,
			                  isAutoArchive, priority, strParameterNameAttachments, propertiesAttachments);
    }

 
    /***************************************************************************************************************
    * Name : executeStartRequest <BR>
    * Description : Executes the specified ITPAM start request and returns its interaction ID. <BR>
    * ---
    * @param strStartRequestName Name of the start request in ITPAM.
    * @param strStartRequestPath Path to the folder containing the start request in ITPAM (e.g. /documents/folder1/).
    * @param propertiesParameters Input parameters for the start request or null if none. 
    *                 The format of this list is keys (parameter name) and values (parameter value).
    * @param strStartDate Process execution start date.
    * @param strStartTime Process execution start time.
    * @param tagId A tag identifier that can be used to easily correlate the processes started and
    *              the instances returned from a getInstanceList call for instances owned by the current user.
    * @param isAutoArchive Whether an instance started by this request is to be archived automatically.
    * @param priority The priority of this process and its (C2) instance.
    * @param strParameterNameAttachments Name of input parameter in ITPAM that can contain an attachment (e.g. "CLASSPATH").
    *        This is only relevant if propertiesAttachments is not null.
    * @param propertiesAttachments Properties required to build a URI-friendly file name (key)
    *        and local source location
    * @return The interaction ID of the start request.
    *
    * @throws Exception. General purpose exception
    * @throws ItpamMethodNotSupportedException.
    * @throws ItpamParameterMissingOrInvalidException
    * @throws ItpamStringToDateException
    * @throws ItpamEntityNotFoundException
    * @throws ItpamUserPermissionsException
    * @throws ItpamUnknownHostException
    * @throws ItpamWebServiceClientException.
    ****************************************************************************************************************/
    private long executeStartRequest(String strStartRequestName, String strStartRequestPath, Properties propertiesParameters,
                                     String strStartDate, String strStartTime, String tagId, Boolean isAutoArchive,  
                                     String priority, String strParameterNameAttachments, Properties propertiesAttachments)
        throws Exception, ItpamMethodNotSupportedException, ItpamParameterMissingOrInvalidException,
               ItpamStringToDateException, ItpamEntityNotFoundException, ItpamUserPermissionsException,
               ItpamUnknownHostException, ItpamWebServiceClientException {

        Exception e1 = null;
        
        try {
            // getInstanceOfLocation stores the name and path in _strStartRequestName and
            // _strStartRequestPath, and the catch block below uses them in its messages. For a
            // missing value it stores "?" and throws.
            ItpamServiceStub.ObjLocation location = 
                getInstanceOfLocation(strStartRequestName, strStartRequestPath);
            ItpamServiceStub.Attachments attachments = 
                getInstanceOfAttachments(strParameterNameAttachments, propertiesAttachments);
            ItpamServiceStub.Options options =
                getInstanceOfOptions(strStartDate, strStartTime, tagId, isAutoArchive, priority);
            ItpamServiceStub.Params parameters = 
                getInstanceOfParameters(propertiesParameters);
            ItpamServiceStub.ExecuteStartRequest request =
                new ItpamServiceStub.ExecuteStartRequest();
            request.setAttachments(attachments);
            request.setAuth(this.m_auth_40);
            request.setObjLocation(location);
            request.setOptions(options);
            request.setParams(parameters);
            ItpamServiceStub.ExecuteStartRequestResponse response =
                 this.m_stubItpamService_40.executeStartRequest(request);
			// The interaction ID returned here is the value that getStartRequestStatus takes to
			// look this request up again.
			long lStartRequestInteractionId = response.getStartRequestStatus().getInteractionId();
            // The path always ends with "/" after getInstanceOfLocation, so path plus name gives a
            // full reference. For example, "/documents/folder1/" and "Deploy" give
            // "/documents/folder1/Deploy".
            String strMessage = "Successfully completed request to 'Start' start request " + location.getPath() +
                                location.getName() + " start request interaction ID " + lStartRequestInteractionId;
			// getParametersList returns "" both for null parameters and for an empty Params. The
			// list is appended only when at least one parameter was sent, e.g. " (host=srv1
			// port=80)".
			if (!getParametersList(parameters).equals("")) {
			   strMessage = strMessage + " (";
               strMessage = strMessage + getParametersList(parameters);
               strMessage = strMessage + ")";
            }
            logger.info(strMessage);
			return lStartRequestInteractionId;
        } catch (Exception e) {
            try {
                String strMessage = _messages.get("E_METHOD_EXECUTE_START_REQUEST") + " (" +
                                    _strStartRequestName + ", " + _strStartRequestPath + ")";
                String strLocalizedMessage = _messages.getLocalized("E_METHOD_EXECUTE_START_REQUEST") + " (" +
                                             _strStartRequestName + ", " + _strStartRequestPath + ")";
                e1 = getTypeSpecificException(e, strMessage, strLocalizedMessage);
            } catch (Exception e2) {
                e1 = e2;
            }
            logger.error(e1.getMessage());
            throw e1;
        } // endtry
    }

    /***************************************************************************************************************
    * Name : getInstanceOfName <BR>
    * Description : Internal use. Gets a name object for ITPAM method calls.<BR>
    * ---
    * @param strProcessName Name of the process being requested to start or check. The format is
    *                       directory name/name (e.g. LibName1/SubLibName2/ProcessName).
    * @return ItpamServiceStub.Name<BR>
    *
    * @throws Exception. General purpose exception
    * @throws ItpamMethodNotSupportedException.
    * @throws ItpamParameterMissingOrInvalidException.
	* @throws ItpamStringToDateException
 	* @throws ItpamEntityNotFoundException
 	* @throws ItpamUserPermissionsException
 	* @throws ItpamUnknownHostException
     * @throws ItpamWebServiceClientException.
    ****************************************************************************************************************/
    private ItpamServiceStub.Name getInstanceOfName(String strProcessName)
        throws Exception, ItpamMethodNotSupportedException, ItpamParameterMissingOrInvalidException,
               ItpamStringToDateException, ItpamEntityNotFoundException, ItpamUserPermissionsException,
               ItpamUnknownHostException, ItpamWebServiceClientException {
        ItpamServiceStub.Name name =
            new ItpamServiceStub.Name();
                    
        if (isNullEmpty(strProcessName)) {
            // _strProcessName is set to "?" so that later messages show that no name was given.
            _strProcessName = "?";
            String strMessage = _messages.get("E_MISSING_OR_INVALID_PARAMETER") + " (processName)";
            String strLocalizedMessage = _messages.getLocalized("E_MISSING_OR_INVALID_PARAMETER") + " (processName)";
            logger.error(strMessage);
            throw new ItpamParameterMissingOrInvalidException(strMessage, strLocalizedMessage);
        }
        _strProcessName = strProcessName;
        name.setName(strProcessName);
        return name;
    }

    /***************************************************************************************************************
    * Name : getInstanceOfAttachments<BR>
    * Description : Internal use only- Gets an attachments object for ITPAM/JAVA method calls. <BR>
    * ---
    * @param strParameterName Name of parameter that will handle the attachment. It may be null if no attachments are
    *                         involved.
    * @param propertiesAttachments Properties required to build a URI-friendly file name (key)
    *        and local source location
    * @return Attachments parameter object that can be used to invoke method calls. It may be null if no attachments
    *         are involved.
    * @throws Exception. General purpose exception
    * @throws ItpamMethodNotSupportedException.
    * @throws ItpamParameterMissingOrInvalidException.
	* @throws ItpamStringToDateException
 	* @throws ItpamEntityNotFoundException
 	* @throws ItpamUserPermissionsException
 	* @throws ItpamUnknownHostException
     * @throws ItpamWebServiceClientException.
    ****************************************************************************************************************/
    private ItpamServiceStub.Attachments getInstanceOfAttachments(String strParameterName,
                                                                  Properties propertiesAttachments)
        throws Exception, ItpamMethodNotSupportedException, ItpamParameterMissingOrInvalidException,
               ItpamStringToDateException, ItpamEntityNotFoundException, ItpamUserPermissionsException,
               ItpamUnknownHostException, ItpamWebServiceClientException {
        ItpamServiceStub.Attachments attachments = null;
        
        // If attachment properties are passed, the name of the parameter which will handle the attachments
        // must be passed as well, and vice versa.
        if (isNullEmpty(strParameterName) && propertiesAttachments != null) {
            String strMessage = _messages.get("E_MISSING_OR_INVALID_PARAMETER") + " (attachmentParameterName)";
            String strLocalizedMessage = _messages.getLocalized("E_MISSING_OR_INVALID_PARAMETER") + " (attachmentParameterName)";
            logger.error(strMessage);
            throw new ItpamParameterMissingOrInvalidException(strMessage, strLocalizedMessage);
        }
        if (!isNullEmpty(strParameterName)  && propertiesAttachments == null) {
            String strMessage = _messages.get("E_MISSING_OR_INVALID_PARAMETER") + " (Attachment Properties)";
            String strLocalizedMessage = _messages.getLocalized("E_MISSING_OR_INVALID_PARAMETER") +
                 " (Attachment Properties)";
            logger.error(strMessage);
            throw new ItpamParameterMissingOrInvalidException(strMessage, strLocalizedMessage);
        }

        // A parameter name together with an empty Properties passes both checks above but builds
        // nothing. null is returned in that case and the request carries no attachments.
        if (!isNullEmpty(strParameterName) && propertiesAttachments != null &&
                                              propertiesAttachments.size() > 0) {
            try {
                attachments =
                    new ItpamServiceStub.Attachments();
                attachments.setAttachmentsParamName(strParameterName);
                // Properties is a Hashtable, so keys are visited in hash order, not in the order
                // they were added, and attachments reach the server in that order. Every key must
                // be a String, or the cast below throws ClassCastException.
                Iterator<Object> iAttachments = propertiesAttachments.keySet().iterator();
                while (iAttachments.hasNext()) {
                    ItpamServiceStub.Attachment attachment =
                        new ItpamServiceStub.Attachment();
                    ItpamServiceStub.SwaRef swaref =
                        new ItpamServiceStub.SwaRef();
                    String strAttachmentName = (String) iAttachments.next();
                    String strAttachmentSourceLocation = propertiesAttachments.getProperty(strAttachmentName);
                    // Each attachment is referenced by a content-ID URI built from its key, e.g.
                    // key "app.jar" gives "cid:app.jar". The key must therefore be usable inside a
                    // URI. One that is not raises MalformedURIException, which is reported below
                    // as an invalid-URI error on the attachment properties.
                    swaref.setSwaRef(new URI("cid:" + strAttachmentName));
                    attachment.setAttachmentID(swaref);
                    // The key is used both as the attachment name and inside its content ID, so
                    // the two always match.
                    attachment.setName(strAttachmentName);
                    // The property value is the local file location sent for this attachment.
                    attachment.setLocalSourceLocation(strAttachmentSourceLocation);
                    attachments.addAttachment(attachment);
                }
            } catch (URI.MalformedURIException e) {
                String strMessage = _messages.get("E_MISSING_OR_INVALID_URI") + " (Attachment Properties)";
                String strLocalizedMessage = _messages.getLocalized("E_MISSING_OR_INVALID_URI") +
                    " (Attachment Properties)";
                logger.error(strMessage);
                throw new ItpamParameterMissingOrInvalidException(strMessage, strLocalizedMessage);
            }
            
         } // endif
         // Returns null when no attachment parameter name was given, or when the attachment
         // properties are empty.
         return attachments;
    }

    /***************************************************************************************************************
    * Name : getInstanceOfParameters <BR>
    * Description : Gets a parameters object for ITPAM method calls. This allows a property object to be
    *               transformed into parameters objects so they can be used in ITPAM calls. <BR>
    * ---
    * @param properties Properties object with name and values that will be used to create the parameter
    *                   objects. Can be null if there are no parameters defined for a particular process or start
    *                   request. 
    * @return ItpamServiceStub.Params, or null if properties is null
    *
    * @throws Exception. General purpose exception
    * @throws ItpamMethodNotSupportedException.
    * @throws ItpamParameterMissingOrInvalidException.
	* @throws ItpamStringToDateException
 	* @throws ItpamEntityNotFoundException
 	* @throws ItpamUserPermissionsException
 	* @throws ItpamUnknownHostException
     * @throws ItpamWebServiceClientException.
    ****************************************************************************************************************/
    private ItpamServiceStub.Params getInstanceOfParameters(Properties properties)
        throws Exception, ItpamMethodNotSupportedException, ItpamParameterMissingOrInvalidException,
               ItpamStringToDateException, ItpamEntityNotFoundException, ItpamUserPermissionsException,
               ItpamUnknownHostException, ItpamWebServiceClientException {
        ItpamServiceStub.Params parameters = null;
        
        // null properties yields null, so the request carries no params element. An empty
        // Properties yields an empty Params object instead.
        if (properties != null) {
            parameters = new ItpamServiceStub.Params();
            Iterator<Object> iKeys = properties.keySet().iterator();
            while (iKeys.hasNext()) {
                // Keys must be Strings for this cast. Every value is sent through setString.
                String strParameterName = (String) iKeys.next();
                String strParameterValue = properties.getProperty(strParameterName);
                ItpamServiceStub.Param parameter = 
                    new ItpamServiceStub.Param();
                parameter.setName(strParameterName);
                parameter.setString(strParameterValue);
                parameters.addParam(parameter);
            } // endwhile
            return parameters;
        } else {
            return parameters;
        } // endif
    }

    /***************************************************************************************************************
    * Name : getInstanceOfLocation <BR>
    * Description : Gets a location (object) for ITPAM method calls. <BR>
    * ---
    * @param strStartRequestName Name of a start request in ITPAM.
    * @param strStartRequestPath Path to the folder (in ITPAM) containing the start request (e.g. "/documents/foldera/").
    *                            A trailing "/" is appended when missing.
    * @return ObjLocation object used in various ITPAM methods.
    * @throws Exception. General purpose exception
    * @throws ItpamMethodNotSupportedException.
    * @throws ItpamParameterMissingOrInvalidException.
	* @throws ItpamStringToDateException
 	* @throws ItpamEntityNotFoundException
 	* @throws ItpamUserPermissionsException
 	* @throws ItpamUnknownHostException
     * @throws ItpamWebServiceClientException.
    ****************************************************************************************************************/
    private ItpamServiceStub.ObjLocation getInstanceOfLocation(String strStartRequestName,
                                                               String strStartRequestPath)
        throws Exception, ItpamMethodNotSupportedException, ItpamParameterMissingOrInvalidException,
               ItpamStringToDateException, ItpamEntityNotFoundException, ItpamUserPermissionsException,
               ItpamUnknownHostException, ItpamWebServiceClientException {
        ItpamServiceStub.ObjLocation location =
            new ItpamServiceStub.ObjLocation();

        // The fields are set before validation so that the error messages built in the caller's
        // catch block name what was actually passed. A missing value is recorded as "?" below.
        _strStartRequestName = strStartRequestName;
        _strStartRequestPath = strStartRequestPath;
        if (isNullEmpty(strStartRequestName) || isNullEmpty(strStartRequestPath)) {
            // Collects every missing argument. When both are missing the list reads
            // "startRequestName, startRequestPath".
            String strMissingParms = "";
            if (isNullEmpty(strStartRequestName)) {
                _strStartRequestName = "?";
                strMissingParms = "startRequestName";
            } // endif
            if (isNullEmpty(strStartRequestPath)) {
                _strStartRequestPath = "?";
                if (!isNullEmpty(strMissingParms)) {
                    strMissingParms += ", ";
                }
                strMissingParms += "startRequestPath";
            } // endif
            String strMessage = _messages.get("E_MISSING_OR_INVALID_PARAMETER") +
                " (" + strMissingParms + ")";
            String strLocalizedMessage = _messages.getLocalized("E_MISSING_OR_INVALID_PARAMETER") +
                " (" + strMissingParms + ")";
            logger.error(strMessage);
            throw new ItpamParameterMissingOrInvalidException(strMessage, strLocalizedMessage);
        } // endif

        // Ensures a trailing slash, e.g. "/documents/folder1" becomes "/documents/folder1/". A
        // path that already ends in "/" is left unchanged. The fields and the returned location
        // both hold the normalised path.
        if (!strStartRequestPath.endsWith("/")) {
            strStartRequestPath += "/";
        } // endif
        this._strStartRequestName = strStartRequestName;
        this._strStartRequestPath = strStartRequestPath;
        location.setName(strStartRequestName);
        location.setPath(strStartRequestPath);
        return location;
    }

     /***************************************************************************************************************
    * Name : getParametersList <BR>
    * Description : Internal use only - For a given parameters object return the list of parameters with their
    *               values. <BR>
    * ---
    * @param parameters Parameters object
    * @return List of parameter names and values
    * @throws Exception As well as other derived-type exceptions.
    * @throws ItpamMethodNotSupportedException.
	* @throws ItpamStringToDateException
 	* @throws ItpamEntityNotFoundException
 	* @throws ItpamUserPermissionsException
 	* @throws ItpamUnknownHostException
     * @throws ItpamWebServiceClientException.
    ****************************************************************************************************************/
    private String getParametersList(ItpamServiceStub.Params parameters)
        throws Exception, ItpamMethodNotSupportedException, ItpamParameterMissingOrInvalidException,
               ItpamStringToDateException, ItpamEntityNotFoundException, ItpamUserPermissionsException,
               ItpamUnknownHostException, ItpamWebServiceClientException {
        // Builds "name=value" pairs separated by single spaces, e.g. "a=1 b=2". Values are neither
        // quoted nor escaped. The result is "" for null Params or a null parameter array.
        String strParametersList = "";

        if (parameters != null && parameters.getParam() != null) {
            for (int intParameter = 0; intParameter < parameters.getParam().length; intParameter++) {
                if (!strParametersList.equals("")) {
                    strParametersList += " ";
                } // endif
                strParametersList += parameters.getParam()[intParameter].getName();
                strParametersList += "=";
                strParametersList += parameters.getParam()[intParameter].getString();
            } // endfor
            return strParametersList;
        } else {
            return strParametersList;
        } // endif
    }

    
  //
  // ItpamProcessStatus private subclass (within superclass) used by
  // getProcessStatus method
  //
    /****************************************************************************************************************
    * Name : m_ItpamProcessStatus <BR>
    * Description : Manages all the items returned for a given ITPAM process status. <BR>
    ****************************************************************************************************************/
    private class m_ItpamProcessStatus extends ItpamProcessStatus {
        /**
         * These parameter names are looked up in the process parameters to supply the optional
         * display name, instance name and process library path. A process that has no such
         * parameter yields null from the matching getter.
         */
        private final String PARAM_NAME_DISPLAY_NAME = "DisplayName";
        private final String PARAM_NAME_INSTANCE_NAME = "InstanceName";
        private final String PARAM_NAME_PROCESS_NAME = "ProcessName";

        private ItpamServiceStub.CheckFlowResult m_result = null;

        // Internal use-private, to cache properties 
        private Properties m_propertiesParameters = null;

         /**
          * Wraps one CheckFlowResult. Each getter reads from it on every call, except the
          * parameters, which are copied into a Properties once.
          */
         public m_ItpamProcessStatus(ItpamServiceStub.CheckFlowResult result) {
            super();
            this.m_result = result;
         }

         /*******************************************************************************************************************
         * Name : getConnectionId. <BR>
         * Description : Gets the connection ID of this process. <BR>
         * ---
         * @return Process' connection ID
         *******************************************************************************************************************/
         @Override
         public String getConnectionId() {
            return this.m_result.getConnectionId();
         }

         /********************************************************************************************************************
         * Name : getMessage. <BR>
         * Description : Gets the message related to this process. <BR>
         * ---
         * @return Process' message
         ********************************************************************************************************************/
         @Override
         public String getMessage() {
            return this.m_result.getMessage();
         }

         /*********************************************************************************************************************
         * Name : getMessageStatus. <BR>
         * Description : Gets the status of this process' message. <BR>
         * ---
         * @return Process' message status
         *********************************************************************************************************************/
         @Override
         public String getMessageStatus() {
            return this.m_result.getMessageStatus();
         }

         /**********************************************************************************************************************
         * Name : getProcessDisplayName. <BR>
         * Description : Gets the display name of this process if it has one. <BR>
         * This is an optional field and may return null. <BR>
         * ---
         * @return Process display name
         **********************************************************************************************************************/
         @Override
         public String getProcessDisplayName() {
            Properties properties = this.getParameters();
            return properties.getProperty(PARAM_NAME_DISPLAY_NAME);
         }

         /***********************************************************************************************************************
         * Name : getProcessId. <BR>
         * Description : Gets the ITPAM process ID. <BR>
         * ---
         * @return Process' process ID
         ***********************************************************************************************************************/
         @Override
         public String getProcessId() {
            return this.m_result.getROID();
         }

         /************************************************************************************************************************
         * Name : getProcessInstanceName. <BR>
         * Description : Gets the process instance name of this process' instance when available.<BR>
         * This is an optional field and may return null.<BR>
         * ---
         * @return Process instance name.
         ************************************************************************************************************************/
         @Override
         public String getProcessInstanceName() {
            Properties properties = this.getParameters();
            return properties.getProperty(PARAM_NAME_INSTANCE_NAME);
         }
         
         /*************************************************************************************************************************
         * Name : getProcessLibraryPathName.<BR>
         * Description : Gets the process name and library path of this process.<BR>
         * This is an optional field and may return null.<BR>
         * ---
         * @return Process name and folder.
         *************************************************************************************************************************/         
         @Override
         public String getProcessLibraryPathName() {
            Properties properties = this.getParameters();
            return properties.getProperty(PARAM_NAME_PROCESS_NAME);
         }
         
         /**********************************************************************************************************************
         * Name : getProcessState. <BR>
         * Description : Gets the current state of the process. <BR>
         * ---
         * @return Process current state.
         **********************************************************************************************************************/
         @Override
         public String getProcessState() {
            return this.m_result.getFlowState();
         }
         
 
         /*********************************************************************************************************************
         * Name : getSenderAddress. <BR>
         * Description : Gets the sender address of the process. <BR>
         * ---
         * @return Process sender address.
         *********************************************************************************************************************/
        @Override
        public String getSenderAddress() {
            return this.m_result.getSenderAddress();
        }

        /*********************************************************************************************************************
         * Name : getSubmissionTime. <BR>
         * Description : Gets the submission time of the process. <BR>
         * ---
         * @return Process submission time.
         *********************************************************************************************************************/
        @Override
        public String getSubmissionTime() {
            return this.m_result.getSubmissionTime();
        }

    /**********************************************************************************************************************
    * Name : getParameters <BR>
    * Description : Returns a property list of this process parameters. <BR>
    * ---
    * @return Properties' object with names (keys) and their corresponding values (values)
    **********************************************************************************************************************/
        @Override
        public Properties getParameters() {

            // Lazy initialization
            if (this.m_propertiesParameters == null) {
                // Built on the first call only. The same Properties object is returned afterwards,
                // so any change a caller makes to it is seen by later calls and by the display,
                // instance and process name getters. If the server repeats a parameter name, the
                // last value wins. Properties is a Hashtable, so a parameter without a value is
                // left out; a null name still makes setProperty throw NullPointerException.
                this.m_propertiesParameters = new Properties();
                ItpamServiceStub.Params parameters = this.m_result.getParams();
                if (parameters != null && parameters.getParam() != null) {
                    for (int intParameter = 0; intParameter < parameters.getParam().length; intParameter++) {
                        String strParameterName = parameters.getParam()[intParameter].getName();
                        String strParameterValue = parameters.getParam()[intParameter].getString();

                        if (strParameterValue != null)
                            this.m_propertiesParameters.setProperty(strParameterName, strParameterValue);
                    } // endfor
                }
            } // endif

            return this.m_propertiesParameters;
        }
    }
        
    //
    // ItpamStartRequestStatus private subclass (within superclass) used by
    // getStartRequestStatus method
    //
    /* ********************************************************************************************************************
    * Name : m_ItpamStartRequestStatus <BR>
    * Description : Manages all the items returned for a given ITPAM start request status. <BR>
    ********************************************************************************************************************* */
    private class m_ItpamStartRequestStatus extends ItpamStartRequestStatus {
        /**
         * Wraps one StartRequestStatus returned by checkStartRequestStatus. Every getter reads
         * from it directly.
         */
        private ItpamServiceStub.StartRequestStatus m_status = null;

        public m_ItpamStartRequestStatus(ItpamServiceStub.StartRequestStatus status) {
           super();
           this.m_status = status;
        }

        /* ****************************************************************************************************************
        * Name : getEarliestStartTime. <BR>
        * Description : Gets the earliest start time of the start request.<BR>
        * ---
        * @return start request' earliest start time.
        **************************************************************************************************************** */
         @Override
         public String getEarliestStartTime() {
            // Unlike the end time below, the earliest start time is not null-checked. A status
            // without it makes this getter throw NullPointerException.
            return this.m_status.getEarliestStartTime().getTime().toString();
         }
        
        /* ****************************************************************************************************************
        * Name : getEndTime. <BR>
        * Description : Gets the end time of the start request.<BR>
        * This is an optional field and may return null.<BR>
        * ---
        * @return start request' end time.
        **************************************************************************************************************** */
         @Override
         public String getEndTime() {
            String strEndTime = null;

            if (this.m_status.getEndTime() != null) {
               // The end time is optional, and null is returned while it is absent.
               strEndTime = this.m_status.getEndTime().getTime().toString();
            } // endif
            return strEndTime;
         }
         
        /* ****************************************************************************************************************
        * Name : getInteractionId. <BR>
        * Description : Gets the interaction ID of the start request. <BR>
        * ---
        * @return start request' interaction ID.
        **************************************************************************************************************** */
         @Override
         public String getInteractionId() {
            // Numeric IDs are returned as decimal strings, e.g. 1234 gives "1234".
            return Long.toString(this.m_status.getInteractionId());
         }

        /* ****************************************************************************************************************
        * Name : getProcessId. <BR>
        * Description : Gets the process ID of the process started by the start request. <BR>
        * ---
        * @return start request' process ID.
        **************************************************************************************************************** */
         @Override
         public String getProcessId() {
             return Long.toString(this.m_status.getProcessID());
         }

        /* ****************************************************************************************************************
        * Name : getReferencedProcess. <BR>
        * Description : Gets the referenced process' name and library path name associate with the start request.<BR>
        * This is an optional field and may return null.<BR>
        * ---
        * @return start request' referenced process.
        **************************************************************************************************************** */
         @Override
         public String getReferencedProcess() {
            return this.m_status.getRefProcess();
         }
        
        /* ****************************************************************************************************************
        * Name : getStartTime. <BR>
        * Description : Gets the start time of the start request.<BR>
        * ---
        * @return start request' start time.
        **************************************************************************************************************** */
         @Override
         public String getStartTime() {
            // Not null-checked either. A status without a start time makes this getter throw
            // NullPointerException.
            return this.m_status.getStartTime().getTime().toString();
         }

        /* ****************************************************************************************************************
        * Name : getState. <BR>
        * Description : Gets the start request state.<BR>
        * ---
        * @return start request state.
        **************************************************************************************************************** */
         @Override
         public String getState() {
            return this.m_status.getState();
         }
     }
      
    /**********************************************************************************************************
    * Name : controlInstance <BR>
    * Description : Archives the instance identified by root UUID, instance ID or tag ID (checked in that order)
    *               and returns the action status. <BR>
    * ---
    * @param rootUuid The root instance's Universal Unique Identifier (UUID) assigned by the ITPAM server. 
    * @param instanceId The standard IFP instance id (e.g. 345).
    * @param tagId A tag identifier that can be used to easily correlate the processes started and
    *              the instances returned from a getInstanceList call for instances owned by the current user.
    * @return The action status.
	*
    * @throws Exception. General purpose exception
    * @throws ItpamMethodNotSupportedException.
    * @throws ItpamParameterMissingOrInvalidException.
	* @throws ItpamStringToDateException
 	* @throws ItpamEntityNotFoundException
 	* @throws ItpamUserPermissionsException
 	* @throws ItpamUnknownHostException
     * @throws ItpamWebServiceClientException.
    **********************************************************************************************************************/
     @Override
     public String controlInstance(String rootUuid, long instanceId, String tagId)
        throws Exception, ItpamMethodNotSupportedException, ItpamParameterMissingOrInvalidException,
               ItpamStringToDateException, ItpamEntityNotFoundException, ItpamUserPermissionsException,
               ItpamUnknownHostException, ItpamWebServiceClientException {
        logger.debug("Calling controlInstance against PAM 4.0 stubs.");
        logger.debug("Control Instance using RootUUID " + rootUuid + " or InstanceID: " + instanceId + " or TagID: " + tagId);
        String status = "";
        // output is filled in before the call, so a failure message can name the identifier that
        // was used. It is still "" if the failure happens before an identifier is chosen.
        String output = "";
        
        Exception e1 = null;
        try {
        	ItpamServiceStub.ControlInstance controlInst = new ItpamServiceStub.ControlInstance();
            controlInst.setAuth(this.m_auth_40);
            // The action is always "archive". This method never sends any other ActionOnInstance
            // value.
            controlInst.setAction(ItpamServiceStub.ActionOnInstance.Factory.fromValue("archive"));
            ItpamServiceStub.ControlInstanceChoice_type0 choice = new ItpamServiceStub.ControlInstanceChoice_type0();

            // Only one identifier is put into the choice, and they are checked in this order: a
            // non-empty root UUID wins over the instance ID, and a non-zero instance ID wins over
            // the tag ID. An instance ID of 0 therefore means "not given". If none of the three is
            // given, the choice is sent with nothing set and output stays "".
            if (rootUuid != null && rootUuid.length() > 0) {
                choice.setRootUUID(rootUuid);
                output = "RootUUID: " + rootUuid;
            } else if (instanceId != 0) {
                choice.setInstanceId(instanceId);
                output = "InstanceID: " + instanceId;
            } else if (tagId != null && tagId.length() > 0) {
                choice.setTagId(tagId);
                output = "TagID: " + tagId;
            }

            controlInst.setControlInstanceChoice_type0(choice);

            ItpamServiceStub.ControlInstanceResponse response = this.m_stubItpamService_40.controlInstance(controlInst);
            status = response.getActionStatus();

            String strMessage = "Successfully completed request to control instance with " + output + ". Status: " + status;
            logger.info(strMessage);
            return status;
        } catch (Exception e) {
            try {
                String strMessage = _messages.get("E_METHOD_CONTROL_INSTANCE") + " (" + output + ")";
                String strLocalizedMessage = _messages.getLocalized("E_METHOD_CONTROL_INSTANCE") + " (" + output + ")";
                e1 = getTypeSpecificException(e, strMessage, strLocalizedMessage);
            } catch (Exception e2) {
                e1 = e2;
            }
            logger.error(e1.getMessage());
            throw e1;
        }
    }
    /**************************************************************************************************************************
    * Name : getProcessStatus <BR>
    * Description : Returns the status information of a process in the ITPAM Server. <BR>
    * ---
    * @param lProcessId The ITPAM process ID; when 0 the tag ID is used instead.
    * @param tagId A tag identifier used to easily correlate the processes started and instances returned from 
    *                      a getInstanceList call for instances owned by the current user.
    * @return Process' status and other information. 
	*
    * @throws Exception. General purpose exception
    * @throws ItpamMethodNotSupportedException.
    * @throws ItpamParameterMissingOrInvalidException.
	* @throws ItpamStringToDateException
 	* @throws ItpamEntityNotFoundException
 	* @throws ItpamUserPermissionsException
 	* @throws ItpamUnknownHostException
     * @throws ItpamWebServiceClientException.
    **************************************************************************************************************************/
    @Override
    public ItpamProcessStatus getProcessStatus(long lProcessId, String tagId)
        throws Exception, ItpamMethodNotSupportedException, ItpamParameterMissingOrInvalidException,
               ItpamStringToDateException, ItpamEntityNotFoundException,
               ItpamUserPermissionsException, ItpamUnknownHostException,
               ItpamWebServiceClientException {
        logger.debug("Calling getProcessStatus against PAM 4.0 stubs, input: tagId is taken into account.");
        logger.debug("Get process status using ID " + lProcessId + " or tagId " + tagId);
        ItpamProcessStatus status = null;
        // output names the identifier chosen below, for both the success message and the failure
        // message.
        String output = "";
        
        Exception e1 = null;
        try {
            ItpamServiceStub.Execflow flow =
            new ItpamServiceStub.Execflow();
            flow.setAuth(this.m_auth_40);
            // The "Check" action asks only for the process status.
            flow.setAction("Check");
            ItpamServiceStub.ExecflowChoice_type0 choice =
                new ItpamServiceStub.ExecflowChoice_type0();
            // A process ID of 0 means "look up by tag". In that case the tag ID is sent as given,
            // even when it is null or empty. A non-zero ID is sent as a decimal string ROID, e.g.
            // 42 becomes "42".
            if (lProcessId != 0) {
                choice.setROID(String.valueOf(lProcessId));
                output =  "process ID (" + lProcessId + ")";
            } else {
                choice.setTagId(tagId);
                output = "tag ID (" + tagId + ")";
            } // endif
            flow.setExecflowChoice_type0(choice);
            ItpamServiceStub.GetProcessStatus request =
                new ItpamServiceStub.GetProcessStatus();
            request.setFlow(flow);
            ItpamServiceStub.CheckFlowResponse response =
                 this.m_stubItpamService_40.getProcessStatus(request);
            // The wrapper keeps the CheckFlowResult from the response. Parameters are read from it
            // only when a getter first needs them.
            status = new m_ItpamProcessStatus(response.getCheckFlowResult());
            String strMessage = "Successfully completed request to get status of process with " + output;
            logger.info(strMessage);
            return status;
        } catch (Exception e) {
            try {
                String strMessage = _messages.get("E_METHOD_GET_PROCESS_STATUS2") + " " + output;
                String strLocalizedMessage = _messages.getLocalized("E_METHOD_GET_PROCESS_STATUS2") + " " + output;
                e1 = this.getTypeSpecificException(e, strMessage, strLocalizedMessage);
            } catch (Exception e2) {
                e1 = e2;
            } // endtry
            logger.error(e1.getMessage());
            throw e1;
        } // endtry
    }

    /***************************************************************************************************************
    * Name : getStartRequestStatus <BR>
    * Description : Returns the status of a start request. <BR>
    * ---
    * @param lStartRequestInteractionId Start request's interaction ID; when 0 the tag ID is used instead.
    * @param tagId A tag identifier used to easily correlate the processes started and instances returned from 
    *                      a getInstanceList call for instances owned by the current user.
    * @return Start request's status and other information.
	*
    * @throws Exception. General purpose exception
    * @throws ItpamMethodNotSupportedException.
    * @throws ItpamParameterMissingOrInvalidException.
	* @throws ItpamStringToDateException
 	* @throws ItpamEntityNotFoundException
 	* @throws ItpamUserPermissionsException
 	* @throws ItpamUnknownHostException
     * @throws ItpamWebServiceClientException.
    *
    ***************************************************************************************************************/
    @Override
    public ItpamStartRequestStatus getStartRequestStatus(long lStartRequestInteractionId, String tagId)
        throws Exception, ItpamMethodNotSupportedException, ItpamParameterMissingOrInvalidException,
               ItpamStringToDateException, ItpamEntityNotFoundException,
               ItpamUserPermissionsException, ItpamUnknownHostException, ItpamWebServiceClientException {
        logger.debug("Calling getStartRequestStatus against PAM 4.0 stubs, input: tagId is taken into account.");
        logger.debug("Get status for start request using either interaction ID " + lStartRequestInteractionId + "or tagId " + tagId);
        ItpamStartRequestStatus status = null;
        String output = "";

        Exception e1 = null;
        try {
			ItpamServiceStub.CheckStartRequestStatus request =
				new ItpamServiceStub.CheckStartRequestStatus();
			request.setAuth(this.m_auth_40);
			ItpamServiceStub.CheckStartRequestStatusChoice_type0 choice =
				new ItpamServiceStub.CheckStartRequestStatusChoice_type0();

            // Follows the same rule as getProcessStatus. A non-zero interaction ID is wrapped in
            // an Id and used. 0 selects the tag ID, which is sent as given.
            if (lStartRequestInteractionId != 0) {
				ItpamServiceStub.Id  id = 
                    new ItpamServiceStub.Id();
                id.setId(lStartRequestInteractionId);
                choice.setInteractionId(id);
				output = "interaction ID (" + lStartRequestInteractionId + ")";
            } else {
				choice.setTagId(tagId);
				output = "tag ID (" + tagId + ")";
		   }
		   request.setCheckStartRequestStatusChoice_type0(choice);

		   ItpamServiceStub.CheckStartRequestStatusResponse response =
                 this.m_stubItpamService_40.checkStartRequestStatus(request);
		   // The returned status wraps the StartRequestStatus from the response; its getters read
		   // that object directly.
		   status = new m_ItpamStartRequestStatus(response.getStartRequestStatus());

           String strMessage = "Successfully completed request to get status for start request with " + output;
		   logger.info(strMessage);
		   return status;
       } catch (Exception e) {
            try {
                String strMessage = _messages.get("E_METHOD_GET_START_REQUEST_STATUS2") + " " + output;
                String strLocalizedMessage = _messages.getLocalized("E_METHOD_GET_START_REQUEST_STATUS2") + " " + output;
				e1 = this.getTypeSpecificException(e, strMessage, strLocalizedMessage);
            } catch (Exception e2) {
                e1 = e2;
            } // endtry
            logger.error(e1.getMessage());
            throw e1;
        } // endtry
    }
}
