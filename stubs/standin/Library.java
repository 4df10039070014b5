/*
 * STAND-IN, not the real automation server: the in-memory state of the stand-in server in this
 * folder (see StandInServer). Its library of processes and forms is read from a data file in the
 * plain format that exportObject writes and importObject reads:
 *
 *   [Type path/below/the/folder]      one object; Type is one of the export object types
 *   key=value                         its fields: description, process, form, approval, available, current
 *   param=page|type|seq|name|label|description|readOnly|default|min|max|mask
 *
 * An InteractionRequestForm with a "process" field is a start-request form for that process; a
 * Process with a "form" field waits on a user interaction with that form. Everything else (instances,
 * their logs, start requests, interactions, events, attachments) lives in memory only.
 */
package standin;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.axis2.AxisFault;

public class Library
{
	public static final String[] LEVELS = {"DEBUG", "INFO", "WARN", "ERROR"};

	/** One library object: a process or a form. */
	public static class LibObject
	{
		public String type, path;
		public final Map<String, String> fields = new LinkedHashMap<>();
		public final List<String[]> params = new ArrayList<>();

		public String field(String strKey)
		{
			return fields.get(strKey);
		}
	}

	public static class LogEntry
	{
		public final Date time = new Date();
		public final String level, category, message;

		LogEntry(String strLevel, String strCategory, String strMessage)
		{
			level = strLevel;
			category = strCategory;
			message = strMessage;
		}
	}

	public static class Attachment
	{
		public long id;
		public String name, contentId, contentType;
		public byte[] content;
	}

	public static class Interaction
	{
		public long id;
		public Instance instance;
		public LibObject form;
	}

	/** A process instance, from its start to its end and archiving. */
	public static class Instance
	{
		public long id;
		public final String rootUuid = UUID.randomUUID().toString();
		public LibObject process;
		public String state, resumeState, tagId, priority, user, senderAddress;
		public boolean autoArchive;
		public Date submitted = new Date(), startAt, ended, archived;
		public final Map<String, String> params = new LinkedHashMap<>();
		public final List<LogEntry> logs = new ArrayList<>();
		public Interaction pending;

		public boolean hasEnded()
		{
			return ended != null;
		}
	}

	public static class StartRequest
	{
		public long interactionId;
		public Instance instance;
	}

	public static class Event
	{
		public String name, type, source, destination, user, payload;
		public Map<String, String> params;
		public boolean singleSubscriber;
		public Date created = new Date(), expires;
	}

	public final Map<String, LibObject> objects = new LinkedHashMap<>();
	public final Map<Long, Instance> instances = new LinkedHashMap<>();
	public final Map<Long, Interaction> interactions = new LinkedHashMap<>();
	public final Map<Long, StartRequest> startRequests = new LinkedHashMap<>();
	public final Map<Long, Attachment> attachments = new LinkedHashMap<>();
	public final List<Event> events = new ArrayList<>();
	private long lastId = 0;

	public synchronized long nextId()
	{
		return ++lastId;
	}

	public static AxisFault notFound(String strWhat)
	{
		return new AxisFault(strWhat + ": instance does not exist");
	}

	public LibObject object(String strPath, String strType) throws AxisFault
	{
		LibObject object = objects.get(strPath);
		if (object == null || !object.type.equals(strType))
			throw notFound(strType + " " + strPath);
		return object;
	}

	/** A form that references the process it starts; any other path is the not-found fault. */
	public LibObject startRequestForm(String strPath) throws AxisFault
	{
		LibObject form = object(strPath, "InteractionRequestForm");
		if (form.field("process") == null)
			throw notFound("Start request form " + strPath);
		return form;
	}

	public Instance instance(long lId) throws AxisFault
	{
		Instance instance = instances.get(lId);
		if (instance == null)
			throw notFound("Process instance " + lId);
		return instance;
	}

	/** The instance with this tag, the newest first; a tag nobody holds is the not-found fault. */
	public Instance tagged(String strTagId) throws AxisFault
	{
		Instance found = null;
		for (Instance instance : instances.values())
			if (instance.tagId != null && instance.tagId.equals(strTagId))
				found = instance;
		if (found == null)
			throw notFound("Tag " + strTagId);
		return found;
	}

	public void log(Instance instance, String strLevel, String strCategory, String strMessage)
	{
		instance.logs.add(new LogEntry(strLevel, strCategory, strMessage));
	}

	// ------------------------------------------------------------------------------------------
	// The life of an instance
	// ------------------------------------------------------------------------------------------

	/** Starts an instance of the process: it waits for its start time, then runs. */
	public synchronized Instance start(LibObject process, Map<String, String> params, Date startAt, String strTagId, boolean bolAutoArchive, String strPriority, String strUser, String strAddress)
	{
		Instance instance = new Instance();
		instance.id = nextId();
		instance.process = process;
		instance.params.putAll(params);
		instance.startAt = startAt;
		instance.tagId = strTagId;
		instance.autoArchive = bolAutoArchive;
		instance.priority = strPriority;
		instance.user = strUser;
		instance.senderAddress = strAddress;
		instances.put(instance.id, instance);
		log(instance, "INFO", "Execution", "Instance " + instance.id + " of " + process.path + " submitted by " + strUser);
		for (Map.Entry<String, String> param : params.entrySet())
			log(instance, "DEBUG", "Parameters", "Parameter " + param.getKey() + "=" + param.getValue());
		if (startAt != null && startAt.after(new Date()))
		{
			instance.state = "Queued";
			log(instance, "INFO", "Execution", "Queued until " + startAt);
		}
		else
			run(instance);
		return instance;
	}

	/** Runs the instance: to a pending interaction when its process has a form, else to its end. */
	private void run(Instance instance)
	{
		instance.state = "Running";
		log(instance, "INFO", "Execution", "Started");
		String strForm = instance.process.field("form");
		LibObject form = strForm == null ? null : objects.get(strForm);
		if (form != null)
		{
			Interaction interaction = new Interaction();
			interaction.id = nextId();
			interaction.instance = instance;
			interaction.form = form;
			interactions.put(interaction.id, interaction);
			instance.pending = interaction;
			instance.state = "Waiting";
			log(instance, "INFO", "Interaction", "Waiting on user interaction " + interaction.id + " (" + form.path + ")");
		}
		else
			end(instance, "Completed");
	}

	private void end(Instance instance, String strState)
	{
		instance.state = strState;
		instance.ended = new Date();
		log(instance, "Aborted".equals(strState) ? "WARN" : "INFO", "Execution", strState);
		if (instance.autoArchive)
			archive(instance);
	}

	public void archive(Instance instance)
	{
		instance.archived = new Date();
		log(instance, "INFO", "Archive", "Archived");
	}

	/** Starts the queued instances whose time has come; called before any answer is computed. */
	public synchronized void advance()
	{
		Date now = new Date();
		for (Instance instance : new ArrayList<>(instances.values()))
			if ("Queued".equals(instance.state) && !instance.startAt.after(now))
				run(instance);
	}

	/** abort, suspend or resume: an action that doesn't fit the state is refused. */
	public synchronized void control(Instance instance, String strAction) throws AxisFault
	{
		boolean bolFits = strAction.equals("resume") ? "Suspended".equals(instance.state)
		                : !instance.hasEnded() && !(strAction.equals("suspend") && "Suspended".equals(instance.state));
		if (!bolFits)
			throw new AxisFault("Cannot " + strAction + " process instance " + instance.id + " in state " + instance.state);
		if (strAction.equals("abort"))
		{
			dropPending(instance);
			end(instance, "Aborted");
		}
		else if (strAction.equals("suspend"))
		{
			instance.resumeState = instance.state;
			instance.state = "Suspended";
			log(instance, "INFO", "Execution", "Suspended");
		}
		else
		{
			instance.state = instance.resumeState;
			log(instance, "INFO", "Execution", "Resumed");
		}
	}

	private void dropPending(Instance instance)
	{
		if (instance.pending != null)
			interactions.remove(instance.pending.id);
		instance.pending = null;
	}

	/** Approve: the answered parameters are kept and the process goes on to its end. Reject ends it. */
	public synchronized void answer(Interaction interaction, boolean bolApprove, Map<String, String> params, String strUser)
	{
		Instance instance = interaction.instance;
		dropPending(instance);
		instance.params.putAll(params);
		log(instance, "INFO", "Interaction", "Interaction " + interaction.id + (bolApprove ? " approved" : " rejected") + " by " + strUser);
		end(instance, bolApprove ? "Completed" : "Aborted");
	}

	// ------------------------------------------------------------------------------------------
	// The data file format
	// ------------------------------------------------------------------------------------------

	/** Reads objects in the data-file format; their paths are placed under the folder. */
	public static List<LibObject> read(String strText, String strFolder) throws AxisFault
	{
		List<LibObject> list = new ArrayList<>();
		LibObject current = null;
		for (String strLine : strText.split("\r?\n"))
		{
			String strTrimmed = strLine.trim();
			if (strTrimmed.isEmpty() || strTrimmed.startsWith("#"))
				continue;
			if (strTrimmed.startsWith("[") && strTrimmed.endsWith("]"))
			{
				String[] header = strTrimmed.substring(1, strTrimmed.length() - 1).trim().split("\\s+", 2);
				if (header.length < 2)
					throw new AxisFault("Bad object line: " + strLine);
				current = new LibObject();
				current.type = header[0];
				current.path = join(strFolder, header[1]);
				list.add(current);
			}
			else if (current != null && strTrimmed.contains("="))
			{
				String strKey = strTrimmed.substring(0, strTrimmed.indexOf('='));
				String strValue = strTrimmed.substring(strTrimmed.indexOf('=') + 1);
				if (strKey.equals("param"))
					current.params.add(strValue.split("\\|", -1));
				else
					current.fields.put(strKey, strValue);
			}
			else
				throw new AxisFault("Bad line: " + strLine);
		}
		return list;
	}

	/** Writes objects in the data-file format, their paths relative to the folder. */
	public static String write(List<LibObject> list, String strFolder)
	{
		StringBuilder text = new StringBuilder();
		for (LibObject object : list)
		{
			text.append('[').append(object.type).append(' ').append(object.path.substring(folder(strFolder).length())).append("]\n");
			for (Map.Entry<String, String> field : object.fields.entrySet())
				text.append(field.getKey()).append('=').append(field.getValue()).append('\n');
			for (String[] param : object.params)
				text.append("param=").append(String.join("|", param)).append('\n');
			text.append('\n');
		}
		return text.toString();
	}

	/** The folder's path with one trailing slash: "/Lib" gives "/Lib/", "" gives "/". */
	public static String folder(String strFolder)
	{
		String strPath = strFolder == null ? "/" : strFolder.trim();
		if (!strPath.startsWith("/"))
			strPath = "/" + strPath;
		return strPath.endsWith("/") ? strPath : strPath + "/";
	}

	public static String join(String strFolder, String strRelative)
	{
		return folder(strFolder) + (strRelative.startsWith("/") ? strRelative.substring(1) : strRelative);
	}

	public synchronized void load(Path file) throws IOException
	{
		for (LibObject object : read(new String(Files.readAllBytes(file), StandardCharsets.UTF_8), "/"))
			objects.put(object.path, object);
	}
}
