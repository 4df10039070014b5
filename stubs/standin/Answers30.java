/*
 * STAND-IN: the stand-in server's answers to the operations that only the 3.0 WSDL holds (see
 * StandInServer).
 */
package standin;

import com.ca.dso.itpam.webservice.stub_3_0.ItpamServiceStub;
import com.ca.dso.itpam.webservice.stub_3_0.ItpamServiceStub.*;

import java.lang.reflect.Method;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.activation.DataHandler;

import org.apache.axiom.attachments.ByteArrayDataSource;
import org.apache.axiom.om.OMElement;
import org.apache.axis2.AxisFault;
import org.apache.axis2.Constants;
import org.apache.axis2.databinding.types.URI;

import standin.Library.Instance;
import standin.Library.LibObject;

/**
 * Answers each SOAP operation found only in the 3.0 service by parsing the request body into the
 * generated 3.0 request bean, reading or changing the in-memory Library held by the call, and
 * serialising a response bean with call.factory. An operation name it does not know becomes an
 * AxisFault, and any other exception is wrapped in one that carries its message. Form pages are
 * built by reflection: BEANS maps each parameter type to a nested bean class of ItpamServiceStub,
 * and set() calls that bean's setters with the text converted to each setter's type. In event
 * matching, an empty wanted value matches anything.
 */
public class Answers30
{
	/** The parameter types of the data file, and the bean each is sent as. */
	private static final Map<String, String> BEANS = new LinkedHashMap<>();
	static
	{
		for (String strType : new String[] {"boolean", "date", "double", "int", "long", "string"})
			BEANS.put(strType, "Itpam" + Character.toUpperCase(strType.charAt(0)) + strType.substring(1));
		BEANS.put("password", "ItpamValue");
	}

	public static OMElement answer(String strOperation, StandInServer.Call call) throws AxisFault
	{
		try
		{
			Library library = call.library;
			switch (strOperation)
			{
				case "checkServerStatus":
				{
					int intArchived = 0, intEnded = 0;
					for (Instance instance : library.instances.values())
					{
						intArchived += instance.archived != null ? 1 : 0;
						intEnded += instance.hasEnded() ? 1 : 0;
					}
					CheckServerStatusResponse response = new CheckServerStatusResponse();
					response.setServerStatus("Running, version " + call.version + ": " + library.instances.size() + " process instances, "
					                         + (library.instances.size() - intEnded) + " active, " + intArchived + " archived; "
					                         + library.interactions.size() + " pending interactions");
					return response.getOMElement(CheckServerStatusResponse.MY_QNAME, call.factory);
				}
				case "controlProcess":
				{
					ControlProcess request = ControlProcess.Factory.parse(Answers42.reader(call));
					Instance instance = library.instance(request.getProcessID());
					library.control(instance, request.getAction().getValue());
					ControlProcessResponse response = new ControlProcessResponse();
					response.setSuccessMessage("Process instance " + instance.id + " " + instance.state);
					return response.getOMElement(ControlProcessResponse.MY_QNAME, call.factory);
				}
				case "getProcessLogs":
				{
					GetProcessLogs request = GetProcessLogs.Factory.parse(Answers42.reader(call));
					Instance instance = library.instance(request.getProcessID());
					LogFilter filter = request.getFilter();
					int intLevel = 0;
					List<String> categories = null;
					if (filter != null && filter.getLevel() != null)
					{
						intLevel = Arrays.asList(Library.LEVELS).indexOf(filter.getLevel().toUpperCase());
						if (intLevel < 0)
							throw new AxisFault("Unknown log level " + filter.getLevel() + "; levels are " + String.join(", ", Library.LEVELS));
					}
					if (filter != null && filter.getCategories() != null && filter.getCategories().getCategory() != null)
						categories = Arrays.asList(filter.getCategories().getCategory());
					ProcessLogs logs = new ProcessLogs();
					for (Library.LogEntry entry : instance.logs)
						if (Arrays.asList(Library.LEVELS).indexOf(entry.level) >= intLevel && (categories == null || categories.contains(entry.category)))
						{
							ProcessLog log = new ProcessLog();
							log.setTime(Answers42.calendar(entry.time));
							log.setLevel(entry.level);
							log.setCategory(entry.category);
							log.setLogMessage(entry.message);
							logs.addProcesslog(log);
						}
					GetProcessLogsResponse response = new GetProcessLogsResponse();
					response.setProcessLogs(logs);
					return response.getOMElement(GetProcessLogsResponse.MY_QNAME, call.factory);
				}
				case "deleteArchivedInstances":
				{
					DateRange range = DeleteArchivedInstances.Factory.parse(Answers42.reader(call)).getDateRange();
					Date to = new Date(range.getToDate().getTime() + 24L * 3600 * 1000);
					int intDeleted = 0;
					for (Instance instance : new ArrayList<>(library.instances.values()))
						if (instance.archived != null && !instance.archived.before(range.getFromDate()) && instance.archived.before(to))
						{
							library.instances.remove(instance.id);
							intDeleted++;
						}
					DeleteArchivedInstancesResponse response = new DeleteArchivedInstancesResponse();
					response.setSuccessMessage(intDeleted + " archived instances deleted");
					return response.getOMElement(DeleteArchivedInstancesResponse.MY_QNAME, call.factory);
				}
				case "getStartRequestForms":
				{
					SearchFilter filter = GetStartRequestForms.Factory.parse(Answers42.reader(call)).getFilter();
					String strFolder = Library.folder(filter.getLookUpPath().getString());
					List<String> keywords = filter.getKeywords() == null || filter.getKeywords().getKeyword() == null ? new ArrayList<>() : Arrays.asList(filter.getKeywords().getKeyword());
					StartRequests forms = new StartRequests();
					for (LibObject object : under(library, strFolder))
					{
						String strRest = object.path.substring(strFolder.length());
						String strText = (strRest + " " + object.fields.getOrDefault("description", "")).toLowerCase();
						boolean bolMatches = object.type.equals("InteractionRequestForm") && object.field("process") != null
						                     && (filter.getLookUpPath().getIsRecursive() || !strRest.contains("/"));
						for (String strKeyword : keywords)
							bolMatches &= strText.contains(strKeyword.toLowerCase());
						if (bolMatches)
						{
							StartRequest form = new StartRequest();
							form.setName(new Name());
							form.getName().setName(object.path.substring(object.path.lastIndexOf('/') + 1));
							form.setDescription(new Description());
							form.getDescription().setDescription(object.fields.getOrDefault("description", ""));
							form.setRefPath(new RefPath());
							form.getRefPath().setRefPath(object.path.substring(0, object.path.lastIndexOf('/') + 1));
							forms.addStartRequest(form);
						}
					}
					GetStartRequestFormsResponse response = new GetStartRequestFormsResponse();
					response.setStartRequests(forms);
					return response.getOMElement(GetStartRequestFormsResponse.MY_QNAME, call.factory);
				}
				case "getStartRequestForm":
				{
					GetStartRequestForm request = GetStartRequestForm.Factory.parse(Answers42.reader(call));
					LibObject form = library.startRequestForm(request.getObjLocation().getPath() + request.getObjLocation().getName());
					GetStartRequestFormResponse response = new GetStartRequestFormResponse();
					response.setRefProcess(form.field("process"));
					if (request.getGetParamSequence())
						response.setPages(pages(form, new LinkedHashMap<>()));
					return response.getOMElement(GetStartRequestFormResponse.MY_QNAME, call.factory);
				}
				case "getPendingUserInteractions":
				{
					UserInteractions list = new UserInteractions();
					for (Library.Interaction interaction : library.interactions.values())
					{
						UserInteraction item = new UserInteraction();
						item.setId(new Id());
						item.getId().setId(interaction.id);
						list.addUserInteraction(item);
					}
					GetPendingUserInteractionsResponse response = new GetPendingUserInteractionsResponse();
					response.setUserInteractions(list);
					return response.getOMElement(GetPendingUserInteractionsResponse.MY_QNAME, call.factory);
				}
				case "getPendingInteractionRequestForm":
				{
					Library.Interaction interaction = interaction(library, GetPendingInteractionRequestForm.Factory.parse(Answers42.reader(call)).getUserInteractionID());
					GetPendingInteractionRequestFormResponse response = new GetPendingInteractionRequestFormResponse();
					response.setProcessID(interaction.instance.id);
					response.setDescription(new Description());
					response.getDescription().setDescription(interaction.form.fields.getOrDefault("description", ""));
					response.setIsApprovalRequired(Boolean.parseBoolean(interaction.form.field("approval")));
					response.setPages(pages(interaction.form, interaction.instance.params));
					return response.getOMElement(GetPendingInteractionRequestFormResponse.MY_QNAME, call.factory);
				}
				case "executePendingInteraction":
				{
					ExecutePendingInteraction request = ExecutePendingInteraction.Factory.parse(Answers42.reader(call));
					Library.Interaction interaction = interaction(library, request.getUserInteractionID());
					library.answer(interaction, !request.isIsApproveSpecified() || request.getIsApprove(), values(request.getParams()), call.user);
					ExecutePendingInteractionResponse response = new ExecutePendingInteractionResponse();
					response.setSuccessMessage("Process instance " + interaction.instance.id + " " + interaction.instance.state);
					return response.getOMElement(ExecutePendingInteractionResponse.MY_QNAME, call.factory);
				}
				case "generateEvent":
				{
					GenerateEvent request = GenerateEvent.Factory.parse(Answers42.reader(call));
					Library.Event event = new Library.Event();
					event.name = request.getEventName();
					event.type = request.getEventType();
					event.source = request.getEventSource();
					event.destination = request.getEventDestination();
					event.expires = new Date(event.created.getTime() + request.getEventExpDuration() * 1000);
					event.singleSubscriber = request.getToSingleSubscriber();
					event.user = call.user;
					GenerateEventChoice_type0 choice = request.getGenerateEventChoice_type0();
					if (choice != null && choice.isParamsSpecified())
						event.params = values(choice.getParams());
					else if (choice != null)
						event.payload = choice.getPayload();
					library.events.add(event);
					GenerateEventResponse response = new GenerateEventResponse();
					response.setEvent(eventData(event));
					return response.getOMElement(GenerateEventResponse.MY_QNAME, call.factory);
				}
				case "getMatchingEvents":
				{
					GetMatchingEvents request = GetMatchingEvents.Factory.parse(Answers42.reader(call));
					boolean bolPartial = request.getAllowPartialMatch(), bolPattern = request.getEnablePatternMatch();
					Map<String, MatchEvents> groups = new LinkedHashMap<>();
					Date now = new Date();
					for (Library.Event event : library.events)
						if (event.expires.after(now)
						    && matches(request.getEventName(), event.name, bolPartial, bolPattern)
						    && matches(request.getEventType(), event.type, bolPartial, bolPattern)
						    && matches(request.getEventSource(), event.source, bolPartial, bolPattern)
						    && matches(request.getEventDestination(), event.destination, bolPartial, bolPattern)
						    && matchesExpression(request.getEventExpression(), event, bolPartial, bolPattern))
							groups.computeIfAbsent(event.name, strName -> new MatchEvents()).addEvent(eventData(event));
					GetMatchingEventsResponse response = new GetMatchingEventsResponse();
					response.setEvents(groups.values().toArray(new MatchEvents[0]));
					return response.getOMElement(GetMatchingEventsResponse.MY_QNAME, call.factory);
				}
				case "getAttachments":
				{
					AttachmentFilter filter = GetAttachments.Factory.parse(Answers42.reader(call)).getFilter();
					AttachmentsInfo list = new AttachmentsInfo();
					for (Library.Attachment attachment : library.attachments.values())
						if (filter == null || ((filter.getContentId() == null || filter.getContentId().equals(attachment.contentId))
						                       && (filter.getContentType() == null || filter.getContentType().equals(attachment.contentType))))
						{
							AttachmentInfo info = new AttachmentInfo();
							info.setAttachmentID(attachment.id);
							info.setName(attachment.name);
							info.setContentId(attachment.contentId);
							info.setContentType(attachment.contentType);
							list.addAttachment(info);
						}
					GetAttachmentsResponse response = new GetAttachmentsResponse();
					response.setAttachments(list);
					return response.getOMElement(GetAttachmentsResponse.MY_QNAME, call.factory);
				}
				case "deleteAttachments":
				{
					long[] ids = DeleteAttachments.Factory.parse(Answers42.reader(call)).getAttachments().getAttachmentId();
					for (long lId : ids)
						if (!library.attachments.containsKey(lId))
							throw Library.notFound("Attachment " + lId);
					for (long lId : ids)
						library.attachments.remove(lId);
					DeleteAttachmentsResponse response = new DeleteAttachmentsResponse();
					response.setSuccessMessage(ids.length + " attachments deleted");
					return response.getOMElement(DeleteAttachmentsResponse.MY_QNAME, call.factory);
				}
				case "exportObject":
					return export(call, ExportObject.Factory.parse(Answers42.reader(call)));
				default:
					throw new AxisFault("Unknown operation " + strOperation);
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

	/** The objects under the folder; a folder that holds none is the not-found fault. */
	private static List<LibObject> under(Library library, String strFolder) throws AxisFault
	{
		List<LibObject> list = new ArrayList<>();
		for (LibObject object : library.objects.values())
			if (object.path.startsWith(strFolder))
				list.add(object);
		if (list.isEmpty())
			throw Library.notFound("Folder " + strFolder);
		return list;
	}

	private static OMElement export(StandInServer.Call call, ExportObject request) throws Exception
	{
		String strFolder = Library.folder(request.getFolderName());
		List<ObjectTypes> types = request.getFilter() == null ? null : Arrays.asList(request.getFilter().getExportObjectTypes().getObjectType() == null ? new ObjectTypes[0] : request.getFilter().getExportObjectTypes().getObjectType());
		List<LibObject> list = new ArrayList<>();
		for (LibObject object : under(call.library, strFolder))
		{
			int intDepth = object.path.substring(strFolder.length()).split("/").length;
			if ((request.getLevel() <= 0 || intDepth <= request.getLevel()) && (types == null || types.contains(ObjectTypes.Factory.fromValue(object.type))))
				list.add(object);
		}
		byte[] content = Library.write(list, strFolder).getBytes(StandardCharsets.UTF_8);
		ExportLibraryResponse response = new ExportLibraryResponse();
		DownloadFileName download = request.getDownloadFileName();
		if (download == null)
		{
			call.out.addAttachment("export1", new DataHandler(new ByteArrayDataSource(content, "text/plain")));
			call.out.setProperty(Constants.Configuration.ENABLE_SWA, Constants.VALUE_TRUE);
			response.setExportLibObject(new ExportLibObject());
			response.getExportLibObject().setSwaRef(new URI("cid:export1"));
		}
		else
		{
			Path file = Paths.get(download.getDownloadLocation(), download.getFileName());
			if (Files.exists(file) && !download.getOverwriteFile())
				throw new AxisFault("File " + file + " already exists");
			Files.createDirectories(file.toAbsolutePath().getParent());
			Files.write(file, content);
		}
		return response.getOMElement(ExportLibraryResponse.MY_QNAME, call.factory);
	}

	private static Library.Interaction interaction(Library library, UserInteractionID id) throws AxisFault
	{
		Library.Interaction interaction = library.interactions.get(id.getUserInteractionID());
		if (interaction == null)
			throw Library.notFound("User interaction " + id.getUserInteractionID());
		return interaction;
	}

	private static Map<String, String> values(Params params)
	{
		Map<String, String> values = new LinkedHashMap<>();
		if (params != null && params.getParam() != null)
			for (Param param : params.getParam())
				values.put(param.getName(), param.getString());
		return values;
	}

	/** A form's pages: one value group per parameter, its value from the values when they hold its name. */
	private static Pages pages(LibObject form, Map<String, String> values) throws Exception
	{
		Map<String, Page> pages = new LinkedHashMap<>();
		for (String[] param : form.params)
		{
			// page|type|seq|name|label|description|readOnly|default|min|max|mask
			String strBean = BEANS.get(param[1]);
			if (strBean == null)
				throw new AxisFault("Unknown parameter type " + param[1] + " in " + form.path);
			Object bean = Class.forName(ItpamServiceStub.class.getName() + "$" + strBean).getDeclaredConstructor().newInstance();
			Name name = new Name();
			name.setName(param[3]);
			set(bean, "Name", name);
			set(bean, "Label", param[4]);
			Description description = new Description();
			description.setDescription(param[5]);
			set(bean, "Description", description);
			IsReadOnly readOnly = new IsReadOnly();
			readOnly.setIsReadOnly(Boolean.parseBoolean(param[6]));
			set(bean, "IsReadOnly", readOnly);
			set(bean, "SequenceNo", param[2]);
			if (!param[1].equals("password"))
				set(bean, "DefaultValue", param[7]);
			boolean bolString = param[1].equals("string");
			set(bean, bolString ? "Minlength" : "Minval", param[8]);
			set(bean, bolString ? "Maxlength" : "Maxval", param[9]);
			set(bean, "Mask", param[10]);
			set(bean, "Value", values.get(param[3]));
			ValGroup group = new ValGroup();
			set(group, (param[1].equals("password") ? "ItpamPassword" : strBean), bean, "add");
			PageChoice choice = new PageChoice();
			choice.setValGroup(group);
			pages.computeIfAbsent(param[0], strPage -> {
				Page page = new Page();
				page.setName(new Name());
				page.getName().setName(strPage);
				return page;
			}).addPageChoice(choice);
		}
		Pages result = new Pages();
		result.setPage(pages.values().toArray(new Page[0]));
		return result;
	}

	private static void set(Object bean, String strProperty, Object value) throws Exception
	{
		set(bean, strProperty, value, "set");
	}

	/** Calls the bean's setter (or adder) of the property, if it has one, with the value in the setter's type. */
	private static void set(Object bean, String strProperty, Object value, String strVerb) throws Exception
	{
		if (value == null || "".equals(value))
			return;
		for (Method method : bean.getClass().getMethods())
			if (method.getName().equals(strVerb + strProperty) && method.getParameterCount() == 1)
			{
				Class<?> type = method.getParameterTypes()[0];
				String strValue = String.valueOf(value);
				Object converted = !(value instanceof String) ? value
				                 : type == boolean.class ? Boolean.valueOf(strValue)
				                 : type == double.class ? Double.valueOf(strValue)
				                 : type == long.class ? Long.valueOf(strValue)
				                 : type == BigInteger.class ? new BigInteger(strValue)
				                 : type == Date.class ? new SimpleDateFormat("yyyy-MM-dd").parse(strValue)
				                 : strValue;
				method.invoke(bean, converted);
			}
	}

	private static EventData eventData(Library.Event event)
	{
		EventData data = new EventData();
		data.setEventName(event.name);
		data.setEventType(event.type);
		data.setEventSource(event.source);
		data.setEventDestination(event.destination);
		data.setEventCreationTime(Answers42.calendar(event.created));
		data.setEventExpirationTime(Answers42.calendar(event.expires));
		data.setToSingleSubscriber(event.singleSubscriber);
		data.setUser(event.user);
		EventDataChoice_type0 choice = new EventDataChoice_type0();
		if (event.params != null)
		{
			Params params = new Params();
			for (Map.Entry<String, String> value : event.params.entrySet())
			{
				Param param = new Param();
				param.setName(value.getKey());
				param.setString(value.getValue());
				params.addParam(param);
			}
			choice.setParams(params);
		}
		else
			choice.setPayload(event.payload == null ? "" : event.payload);
		data.setEventDataChoice_type0(choice);
		return data;
	}

	/** An empty wanted value matches anything; else equal, part of, or a regular expression. */
	private static boolean matches(String strWanted, String strValue, boolean bolPartial, boolean bolPattern)
	{
		if (strWanted == null || strWanted.isEmpty())
			return true;
		if (strValue == null)
			return false;
		if (bolPattern)
		{
			Matcher matcher = Pattern.compile(strWanted).matcher(strValue);
			return bolPartial ? matcher.find() : matcher.matches();
		}
		return bolPartial ? strValue.contains(strWanted) : strValue.equals(strWanted);
	}

	/** "payload==text" matches the payload; "payload.name==value" (joined by "&&") matches parameters. */
	private static boolean matchesExpression(String strExpression, Library.Event event, boolean bolPartial, boolean bolPattern)
	{
		if (strExpression == null || strExpression.isEmpty())
			return true;
		for (String strTerm : strExpression.split("&&"))
		{
			Matcher term = Pattern.compile("payload(?:\\.([^=]+))?==(.*)").matcher(strTerm.trim());
			if (!term.matches())
				return false;
			String strValue = term.group(1) == null ? event.payload : event.params == null ? null : event.params.get(term.group(1));
			if (!matches(term.group(2), strValue, bolPartial, bolPattern))
				return false;
		}
		return true;
	}
}
