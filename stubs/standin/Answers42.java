/*
 * STAND-IN: the stand-in server's answers to the operations of the 4.2 WSDL (see StandInServer).
 * Their 4.2 types hold all the 3.0 ones, so they answer 3.0 clients too.
 */
package standin;

import com.ca.dso.itpam.webservice.stub_4_2.ItpamServiceStub.*;

import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.axiom.om.OMElement;
import org.apache.axis2.AxisFault;

import standin.Library.Instance;
import standin.Library.LibObject;

/**
 * Answers the 4.2 operations against the call's Library and returns null for any other operation
 * name. Process starts, whether direct or through a start-request form, go through start(). It
 * gathers the parameters, combines the start date and time options, and copies each attachment
 * file into the library. The attachments' content ids are then passed, joined by commas, as a
 * single parameter. The helpers reader, parseId and calendar are package-level and are reused by
 * Answers30. An instance id that is not a number is reported as not found rather than as a number
 * format error.
 */
public class Answers42
{
	/** The answer to the operation, or null when it is not one of the 4.2 WSDL's. */
	public static OMElement answer(String strOperation, StandInServer.Call call) throws AxisFault
	{
		try
		{
			Library library = call.library;
			switch (strOperation)
			{
				case "getITPamVersionInfo":
				{
					String[] version = call.version.split("\\.", 2);
					ITPamVersionDetails response = new ITPamVersionDetails();
					response.setMajorVersion(version[0]);
					response.setMinorVersion(version.length > 1 ? version[1] : "");
					return response.getOMElement(ITPamVersionDetails.MY_QNAME, call.factory);
				}
				case "executeProcess":
				{
					Flow flow = ExecuteProcess.Factory.parse(reader(call)).getFlow();
					if (!"Start".equals(flow.getAction()))
						throw new AxisFault("Unsupported action " + flow.getAction());
					Instance instance = start(call, library.object(flow.getName(), "Process"), flow.getParams(), flow.getOptions(), flow.getAttachments());
					ExecuteC2OFlowResult result = new ExecuteC2OFlowResult();
					result.setROID(Long.toString(instance.id));
					ExecuteC2OFlowResponse response = new ExecuteC2OFlowResponse();
					response.setExecuteC2OFlowResult(result);
					return response.getOMElement(ExecuteC2OFlowResponse.MY_QNAME, call.factory);
				}
				case "getProcessStatus":
				{
					Execflow flow = GetProcessStatus.Factory.parse(reader(call)).getFlow();
					if (!"Check".equals(flow.getAction()))
						throw new AxisFault("Unsupported action " + flow.getAction());
					ExecflowChoice_type0 choice = flow.getExecflowChoice_type0();
					Instance instance = choice.isROIDSpecified() ? library.instance(parseId(choice.getROID())) : library.tagged(choice.getTagId());
					CheckFlowResponse response = new CheckFlowResponse();
					response.setCheckFlowResult(status(instance));
					return response.getOMElement(CheckFlowResponse.MY_QNAME, call.factory);
				}
				case "executeStartRequest":
				{
					ExecuteStartRequest request = ExecuteStartRequest.Factory.parse(reader(call));
					LibObject form = library.startRequestForm(request.getObjLocation().getPath() + request.getObjLocation().getName());
					Library.StartRequest startRequest = new Library.StartRequest();
					startRequest.instance = start(call, library.object(form.field("process"), "Process"), request.getParams(), request.getOptions(), request.getAttachments());
					startRequest.interactionId = library.nextId();
					library.startRequests.put(startRequest.interactionId, startRequest);
					library.log(startRequest.instance, "INFO", "StartRequest", "Started by start request " + startRequest.interactionId + " of " + form.path);
					ExecuteStartRequestResponse response = new ExecuteStartRequestResponse();
					response.setStartRequestStatus(status(startRequest));
					return response.getOMElement(ExecuteStartRequestResponse.MY_QNAME, call.factory);
				}
				case "checkStartRequestStatus":
				{
					CheckStartRequestStatusChoice_type0 choice = CheckStartRequestStatus.Factory.parse(reader(call)).getCheckStartRequestStatusChoice_type0();
					Library.StartRequest found = null;
					for (Library.StartRequest startRequest : library.startRequests.values())
						if (choice.isInteractionIdSpecified() ? startRequest.interactionId == choice.getInteractionId().getId()
						                                      : choice.getTagId().equals(startRequest.instance.tagId))
							found = startRequest;
					if (found == null)
						throw Library.notFound("Start request " + (choice.isInteractionIdSpecified() ? choice.getInteractionId().getId() : choice.getTagId()));
					CheckStartRequestStatusResponse response = new CheckStartRequestStatusResponse();
					response.setStartRequestStatus(status(found));
					return response.getOMElement(CheckStartRequestStatusResponse.MY_QNAME, call.factory);
				}
				case "importObject":
				{
					ImportFileParam request = ImportFileParamE.Factory.parse(reader(call)).getImportFileParam();
					Path file = Paths.get(request.getLocalSourceLocation());
					if (!Files.isRegularFile(file))
						throw Library.notFound("File " + file);
					String strAction = request.getOverwriteAction() == null ? "overwrite" : request.getOverwriteAction().getValue();
					int intAdded = 0;
					for (LibObject object : Library.read(new String(Files.readAllBytes(file), StandardCharsets.UTF_8), request.getImportLocation()))
					{
						if (library.objects.containsKey(object.path))
						{
							if (strAction.equals("fail"))
								throw new AxisFault("Object " + object.path + " already exists");
							if (strAction.equals("skip"))
								continue;
						}
						object.fields.put("available", Boolean.toString(request.getIsMakeAvailable()));
						object.fields.put("current", Boolean.toString(request.getIsSetCurrent()));
						library.objects.put(object.path, object);
						intAdded++;
					}
					ImportObjectResponse response = new ImportObjectResponse();
					response.setSuccessMessage(intAdded + " objects imported under " + Library.folder(request.getImportLocation()));
					return response.getOMElement(ImportObjectResponse.MY_QNAME, call.factory);
				}
				case "controlInstance":
				{
					ControlInstance request = ControlInstance.Factory.parse(reader(call));
					ControlInstanceChoice_type0 choice = request.getControlInstanceChoice_type0();
					Instance instance = null;
					if (choice.isRootUUIDSpecified())
					{
						for (Instance each : library.instances.values())
							if (each.rootUuid.equals(choice.getRootUUID()))
								instance = each;
						if (instance == null)
							throw Library.notFound("Root UUID " + choice.getRootUUID());
					}
					else
						instance = choice.isInstanceIdSpecified() ? library.instance(choice.getInstanceId()) : library.tagged(choice.getTagId());
					if (!instance.hasEnded() || instance.archived != null)
						throw new AxisFault("Cannot " + request.getAction().getValue() + " process instance " + instance.id + " in state " + instance.state + (instance.archived != null ? " (archived)" : ""));
					library.archive(instance);
					ControlInstanceResponse response = new ControlInstanceResponse();
					response.setActionStatus("Archived process instance " + instance.id);
					return response.getOMElement(ControlInstanceResponse.MY_QNAME, call.factory);
				}
				default:
					return null;
			}
		}
		catch (AxisFault e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new AxisFault(e.getMessage(), e);
		}
	}

	static javax.xml.stream.XMLStreamReader reader(StandInServer.Call call)
	{
		return call.request.getXMLStreamReaderWithoutCaching();
	}

	static long parseId(String strId) throws AxisFault
	{
		try
		{
			return Long.parseLong(strId);
		}
		catch (NumberFormatException e)
		{
			throw Library.notFound("Process instance " + strId);
		}
	}

	/** Starts the process with the request's parameters, options and attachments. */
	private static Instance start(StandInServer.Call call, LibObject process, Params params, Options options, Attachments attachments) throws Exception
	{
		Map<String, String> values = new LinkedHashMap<>();
		if (params != null && params.getParam() != null)
			for (Param param : params.getParam())
				values.put(param.getName(), param.getString());
		Date startAt = null;
		String strTagId = null, strPriority = null;
		boolean bolAutoArchive = false;
		if (options != null)
		{
			if (options.getStartDate() != null)
			{
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(options.getStartDate().getStartDate());
				if (options.getStartTime() != null)
				{
					Matcher time = Pattern.compile("(\\d+):(\\d+):(\\d+)").matcher(options.getStartTime().getStartTime().toString());
					time.find();
					calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time.group(1)));
					calendar.set(Calendar.MINUTE, Integer.parseInt(time.group(2)));
					calendar.set(Calendar.SECOND, Integer.parseInt(time.group(3)));
				}
				startAt = calendar.getTime();
			}
			strTagId = options.getTagId();
			bolAutoArchive = options.getIsAutoArchive();
			strPriority = options.getPriority() == null ? null : options.getPriority().getValue();
		}
		Library library = call.library;
		if (attachments != null && attachments.getAttachment() != null)
		{
			StringBuilder contentIds = new StringBuilder();
			for (Attachment attachment : attachments.getAttachment())
			{
				Path source = Paths.get(attachment.getLocalSourceLocation());
				if (!Files.isRegularFile(source))
					throw Library.notFound("Attachment source " + source);
				Library.Attachment kept = new Library.Attachment();
				kept.id = library.nextId();
				kept.name = attachment.getName();
				kept.contentId = attachment.getAttachmentID().getSwaRef().getPath();
				String strType = URLConnection.guessContentTypeFromName(kept.name);
				kept.contentType = strType == null ? "application/octet-stream" : strType;
				kept.content = Files.readAllBytes(source);
				library.attachments.put(kept.id, kept);
				contentIds.append(contentIds.length() > 0 ? "," : "").append(kept.contentId);
			}
			values.put(attachments.getAttachmentsParamName(), contentIds.toString());
		}
		return library.start(process, values, startAt, strTagId, bolAutoArchive, strPriority, call.user, call.address);
	}

	private static CheckFlowResult status(Instance instance)
	{
		CheckFlowResult result = new CheckFlowResult();
		result.setROID(Long.toString(instance.id));
		result.setFlowState(instance.state);
		Map<String, String> values = new LinkedHashMap<>(instance.params);
		String strName = instance.process.path.substring(instance.process.path.lastIndexOf('/') + 1);
		values.put("DisplayName", strName);
		values.put("InstanceName", strName + "_" + instance.id);
		values.put("ProcessName", instance.process.path);
		values.put("RootUUID", instance.rootUuid);
		Params params = new Params();
		for (Map.Entry<String, String> value : values.entrySet())
		{
			Param param = new Param();
			param.setName(value.getKey());
			param.setString(value.getValue());
			params.addParam(param);
		}
		result.setParams(params);
		result.setSubmissionTime(instance.submitted.toString());
		result.setSenderAddress(instance.senderAddress);
		result.setConnectionId(instance.user);
		Library.LogEntry last = instance.logs.get(instance.logs.size() - 1);
		result.setMessage(last.message);
		result.setMessageStatus(last.level);
		return result;
	}

	private static StartRequestStatus status(Library.StartRequest startRequest)
	{
		Instance instance = startRequest.instance;
		StartRequestStatus status = new StartRequestStatus();
		status.setInteractionId(startRequest.interactionId);
		status.setProcessID(instance.id);
		status.setRefProcess(instance.process.path);
		status.setState(instance.state);
		status.setStartTime(calendar(instance.submitted));
		status.setEarliestStartTime(calendar(instance.startAt != null ? instance.startAt : instance.submitted));
		if (instance.hasEnded())
			status.setEndTime(calendar(instance.ended));
		return status;
	}

	static Calendar calendar(Date date)
	{
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return calendar;
	}
}
