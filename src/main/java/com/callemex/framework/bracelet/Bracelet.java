/*
 * Drives a BLE wristband: it turns on the adapter, scans, connects over GATT and sends commands
 * through the SendTaskManager singleton queue. The queue's executing task decides how each write
 * and notification is handled. Every reply packet lands in datas. A size-0 task finishes on its
 * write callback, a size-1 task parses one packet per notification on the main thread, and a
 * size-2 task buffers packets until a one-second quiet gap, then parses the batch on a worker
 * thread. jieguochuli turns a packet into name-to-value maps, and getHealthData chains start,
 * fetch and end commands through reply callbacks.
 */
package com.callemex.framework.bracelet;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.callemex.framework.bracelet.handler.UiKit;
import com.callemex.framework.bracelet.model.Command_Base;
import com.callemex.framework.bracelet.model.Command_HealthData_End;
import com.callemex.framework.bracelet.model.Command_HealthData_HeartRate1;
import com.callemex.framework.bracelet.model.Command_HealthData_HeartRate2;
import com.callemex.framework.bracelet.model.Command_HealthData_HeartRate3;
import com.callemex.framework.bracelet.model.Command_HealthData_Movement1;
import com.callemex.framework.bracelet.model.Command_HealthData_Movement2;
import com.callemex.framework.bracelet.model.Command_HealthData_Movement3;
import com.callemex.framework.bracelet.model.Command_HealthData_Sleep1;
import com.callemex.framework.bracelet.model.Command_HealthData_Sleep2;
import com.callemex.framework.bracelet.model.Command_HealthData_Sleep3;
import com.callemex.framework.bracelet.model.Command_HealthData_Start;
import com.callemex.framework.bracelet.model.Command_SetBindingEquipment;
import com.callemex.framework.bracelet.model.HealthData_Date;
import com.callemex.framework.bracelet.model.HealthData_HeartRate;
import com.callemex.framework.bracelet.model.HealthData_HeartRate_Item;
import com.callemex.framework.bracelet.model.HealthData_Movement;
import com.callemex.framework.bracelet.model.HealthData_Movement_Item;
import com.callemex.framework.bracelet.model.HealthData_Sleep;
import com.callemex.framework.bracelet.model.HealthData_Sleep_Item;
import com.callemex.framework.bracelet.myinterface.BaseBack_Command;
import com.callemex.framework.bracelet.myinterface.ExecutiveBack;
import com.callemex.framework.bracelet.myinterface.HealthDataBack;
import com.callemex.framework.bracelet.myinterface.LeScanCallback;
import com.callemex.framework.bracelet.myinterface.Notify_BaseBack_Command;
import com.callemex.framework.bracelet.util.DataUtils;
import com.callemex.framework.bracelet.util.TimeUtils;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 
 * 
 * 1.isBLESupport 检查BLE是否可用
 * 
 * 2.startBLE启动蓝牙
 * 
 * 3.startLeScan扫描设备
 * 
 * 4.stopLeScan停止扫描
 * 
 * 5.connet连接设备
 * 
 * 6.autoConnet自动连接设备
 * 
 * 7.formToExecutiveClass形成发送任务
 * 
 * 8.getHealthData 获取健康数据
 * 
 * 9.stopEvent停止事件报警
 * 
 * 10 getName 获取手环名
 * 
 * 11 close 关闭连接
 * 
 * 12 setCharacteristicNotification 用于设置通知
 * 
 *
 */
public class Bracelet
{
	/**
	 * Task types, given to formToExecutiveClass and SendTask as type.
	 */
	static public final int TYPE_NORMAL_DATA = 0;// 表示类型为普通数据
	/**
	 * Health tasks go through the same handlers as normal ones. The type only changes behaviour
	 * when it is TYPE_EVENT_DATA.
	 */
	static public final int TYPE_HEALTH_DATA = 1;// 表示类型为健康数据
	/**
	 * An event task stays current after each reply and ends only through stopEvent, so its
	 * callback can fire once per notification for as long as it runs.
	 */
	static public final int TYPE_EVENT_DATA = 2;// 表示类型为事件数据

	/**
	 * Expected reply counts, given to formToExecutiveClass and SendTask as size.
	 */
	public final static int SIZE_ZERO = 0;// 代表这条指令仅有发送没有回复
	/**
	 * A size-one task is finished by its first notification, unless it is an event task.
	 */
	public final static int SIZE_ONE = 1;// 代表这条指令有回复，并且仅仅回复一条数据
	/**
	 * A size-many task starts the buffering worker from its write callback, and that worker
	 * finishes it.
	 */
	public final static int SIZE_MANY = 2;// 代表这条指令回复多条数据

	/**
	 * setCharacteristicNotification looks up every characteristic it touches under this service
	 * UUID.
	 */
	static final public UUID serviceuuid = UUID
			.fromString("00000af0-0000-1000-8000-00805f9b34fb");
	static final public UUID writeuuid = UUID
			.fromString("00000af6-0000-1000-8000-00805f9b34fb");
	/**
	 * Notifications on this characteristic are enabled when the link comes up, and enabled again
	 * when a health fetch ends.
	 */
	static final public UUID readuuid = UUID
			.fromString("00000af7-0000-1000-8000-00805f9b34fb");

	static final public UUID writejkuuid = UUID
			.fromString("00000af1-0000-1000-8000-00805f9b34fb");
	/**
	 * Notifications on this characteristic are enabled only while getHealthData runs.
	 */
	static final public UUID readjkuuid = UUID
			.fromString("00000af2-0000-1000-8000-00805f9b34fb");

	/**
	 * Set true on connected and connecting states. Cleared by close, by the disconnecting and
	 * disconnected states, and by a failed discovery. The disconnect handler reads it to choose
	 * between reconnecting and reporting failure.
	 */
	Boolean isconnet = false;
	/**
	 * Assigned only by startBLE, so startBLE or startLeScan must run before stopLeScan.
	 */
	BluetoothAdapter mBluetoothAdapter;
	/**
	 * Replaced on each connet. close, getName and setCharacteristicNotification calls all use
	 * whichever client is current.
	 */
	BluetoothGatt mBluetoothGatt;
	Context context;

	/**
	 * Refreshed from the queue's executing task in each write and notification callback, then read
	 * later by the parsers and by stopEvent.
	 */
	SendTask sendTask;
	/**
	 * device, autoConnect and mExecutiveBack keep the last connet arguments so autoConnet can
	 * repeat that call after a drop.
	 */
	BluetoothDevice device;
	boolean autoConnect;
	ExecutiveBack mExecutiveBack;

	/**
	 * onSucces starts a new thread with this runnable each time it runs.
	 */
	SendTaskManagerThread sendTaskManagerThread = new SendTaskManagerThread();
	SendTaskManager sendTaskMananger = SendTaskManager.getInstance();

	/**
	 * This buffer holds the packets of the running task. It is shared between the GATT callback
	 * thread, the main thread and the worker thread, so it is a thread-safe list, and it is
	 * cleared when each task finishes, before the next task can go out.
	 */
	final CopyOnWriteArrayList<byte[]> datas = new CopyOnWriteArrayList<byte[]>();

	/**
	 * Only stores the context. No Bluetooth call happens until startBLE or connet.
	 */
	public Bracelet(Context context)
	{
		this.context = context;
	}

	
	
	/**
	 * 检查BLE是否可用
	 *
	 * @return 返回BLE是否可用
	 */
	public Boolean isBLESupport()
	{
		// Answers from the package manager's feature list. It tells whether the hardware has BLE,
		// not whether Bluetooth is currently on.
		return context.getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_BLUETOOTH_LE);
	}

	/**
	 * 启动蓝牙
	 *
	 * @return 返回启动是否成功
	 */
	public Boolean startBLE()
	{
		BluetoothManager bluetoothManager = (BluetoothManager) context
				.getSystemService(Context.BLUETOOTH_SERVICE);
		// The adapter is kept for the scan methods. The method returns false when the device has
		// no adapter, otherwise the result of the enable request.
		mBluetoothAdapter = bluetoothManager.getAdapter();
		if (mBluetoothAdapter == null)
			return false;
		return mBluetoothAdapter.enable();
	}

	/**
	 * 扫描设备，time 毫秒后停止扫描
	 * 
	 * @param time
	 * @param lcback
	 */
	public void startLeScan(int time, LeScanCallback lcback)
	{
		// startBLE runs first so that mBluetoothAdapter is assigned before the scan starts.
		startBLE();
		mBluetoothAdapter.startLeScan(lcback);
		// The same callback object that started the scan is passed to stop it, because stopLeScan
		// matches the scan by its callback. onScanEnd is reported after the stop.
		new TimeUtils().sleep(time, new TimeUtils.BaseBack()
		{
			@Override
			public void onBack()
			{
				mBluetoothAdapter.stopLeScan(lcback);
				lcback.onScanEnd();
			}
		});
	}

	/**
	 * 停止扫描
	 * 
	 * @param lcback
	 */
	public void stopLeScan(LeScanCallback lcback)
	{
		// Requires a prior startBLE or startLeScan, since the adapter field is used directly.
		mBluetoothAdapter.stopLeScan(lcback);
	}

	/**
	 * 设置是否连接
	 * 
	 * @param isconnet
	 */
	private void setIsconnet(Boolean isconnet)
	{
		this.isconnet = isconnet;
	}

	/**
	 * 获取是否连接
	 * 
	 * @return
	 */
	public Boolean getIsconnet()
	{
		return isconnet;
	}

	/**
	 * 关闭连接
	 * 
	 */
	public void close()
	{
		// Requires a prior connet, because mBluetoothGatt is dereferenced without a check.
		setIsconnet(false);
		mBluetoothGatt.disconnect();
		mBluetoothGatt.close();
	}

	/**
	 * 连接设备
	 *
	 * @param device
	 *            被选BLE设备
	 */
	public void connet(BluetoothDevice device, boolean autoConnect,
			ExecutiveBack mexecutiveback)
	{
		// These fields are what autoConnet replays when a live link drops.
		this.device = device;
		this.autoConnect = autoConnect;
		mExecutiveBack = mexecutiveback;
		// A client of an earlier connection is closed, so its slot is freed and its callbacks stop.
		if (mBluetoothGatt != null)
			mBluetoothGatt.close();
		// Callbacks for the user are posted through UiKit.runOnMainThreadAsync, while flag and
		// queue updates happen directly inside the GATT callback.
		mBluetoothGatt = device.connectGatt(context, autoConnect, new BluetoothGattCallback()
		{
			@Override
			public void onConnectionStateChange(BluetoothGatt gatt, int status,
					int newState)
			{
				super.onConnectionStateChange(gatt, status, newState);
				if (newState == BluetoothProfile.STATE_CONNECTED)
				{ // 连接成功
					// Discovery is only started here. Success is reported from
					// onServicesDiscovered.
					gatt.discoverServices();
					setIsconnet(true);
				} else if (newState == BluetoothProfile.STATE_CONNECTING)
				{
					// A connecting state also runs onSucces. Notification setup, the success
					// callback, a queue runner and the binding command can therefore start before
					// discovery, and onServicesDiscovered runs onSucces again.
					onSucces(mExecutiveBack);
					setIsconnet(true);
				} else if (newState == BluetoothProfile.STATE_DISCONNECTED)
				{ // 连接已经断开
					// A link that was up has dropped, so it reconnects. close() and a failed
					// attempt or discovery leave the flag false, so they report failure instead.
					final boolean reconnect = getIsconnet();
					setIsconnet(false);
					UiKit.runOnMainThreadAsync(new Runnable()
					{
						@Override
						public void run()
						{
							if (reconnect)
							{
								autoConnet();
							} else
							{
								mExecutiveBack.onFailure();
							}
						}
					});
				} else if (newState == BluetoothProfile.STATE_DISCONNECTING)
				{
					// Clearing the flag here means a following disconnected state reports failure
					// instead of reconnecting.
					setIsconnet(false);
				}

			}

			// Success is reported only when discovery succeeded. A failed discovery drops the link
			// with the flag cleared, so the disconnect callback reports failure.
			public void onServicesDiscovered(BluetoothGatt gatt, int status)
			{
				super.onServicesDiscovered(gatt, status);
				if (status == BluetoothGatt.GATT_SUCCESS)
				{
					onSucces(mExecutiveBack);
				} else
				{
					setIsconnet(false);
					gatt.disconnect();
				}
			};

			@Override
			public void onCharacteristicWrite(BluetoothGatt gatt,
					final BluetoothGattCharacteristic characteristic,
					int status)
			{
				super.onCharacteristicWrite(gatt, characteristic, status);
				// Reads the executing task, so the queue must still hold the task whose write just
				// completed. A size-one task does nothing here and waits for its notification.
				sendTask = sendTaskMananger.getExecuteSendTask();
				if (sendTask.getSize() == SIZE_ZERO)
				{
					// A size-zero task gets no reply, so this write callback completes it.
					// finalEnd and onComplete run on the main thread.
					UiKit.runOnMainThreadAsync(new Runnable()
					{
						@Override
						public void run()
						{
							sendTask.getBack_command().finalEnd();
							SendTaskManager.getInstance().onComplete();
						}
					});
				} else if (sendTask.getSize() == SIZE_MANY)
				{
					// Starts the buffering worker, but only if no worker is already running.
					many_oncharacteristicchanged();
				}

			}

			public void onCharacteristicChanged(BluetoothGatt gatt,
					BluetoothGattCharacteristic characteristic)
			{
				super.onCharacteristicChanged(gatt, characteristic);
				// Every packet is buffered first, whatever task is running. The size-zero branch
				// then throws it away.
				datas.add(characteristic.getValue());
				Log.d("hrj", "读的数据：" + Arrays.toString(characteristic.getValue()));
				sendTask = sendTaskMananger.getExecuteSendTask();
				// Replies are routed by the size of the task that is running. Size 0 expects no
				// reply, so its data is dropped. Size 1 parses each packet in turn on the main
				// thread. Size 2 is buffered for the worker.
				if (sendTask.getSize() == SIZE_ZERO)
				{
					datas.clear();
				} else if (sendTask.getSize() == SIZE_ONE)
				{
					// Each notification posts one parse, and each parse takes the oldest packet,
					// so packets are handled in arrival order.
					UiKit.runOnMainThreadAsync(new Runnable()
					{
						@Override
						public void run()
						{
							one_onCharacteristicChanged();
						}
					});
				} else
				{
					// The worker overrides toString to set its keep-waiting flag. Each packet that
					// arrives therefore delays the worker's batch parsing by one more one-second
					// pass.
					thread_many_onch.toString();
				}

			};
		});

	}

	/**
	 * Holds the multi-reply worker while it is collecting. It is null between size-many tasks.
	 */
	volatile Thread thread_many_onch;

	/**
	 * 单回复处理
	 */
	private void one_onCharacteristicChanged()
	{
		// Takes the oldest buffered packet. Bytes 0 and 1 go to onBackHead as hex strings, and the
		// whole packet is parsed three times, once for each radix.
		byte[] data = datas.remove(0);
		// onBackHead runs before the maps are built. A callback can move its packet index here,
		// and jieguochuli then picks the matching field layout for this same packet.
		sendTask.getBack_command().onBackHead(
				DataUtils.getbyte16String(new byte[] { data[0] }).trim(),
				DataUtils.getbyte16String(new byte[] { data[1] }).trim());
		sendTask.getBack_command().onBackNotifybyte2String(
				jieguochuli(sendTask, data, 2));
		sendTask.getBack_command().onBackNotifybyte10String(
				jieguochuli(sendTask, data, 10));
		sendTask.getBack_command().onBackNotifybyte16String(
				jieguochuli(sendTask, data, 16));
		// An event task stays current with its data cleared only by stopEvent. Any other type
		// finishes on this first reply.
		if (sendTask.getType() != TYPE_EVENT_DATA)
		{
			sendTask.getBack_command().finalEnd();
			datas.clear();
			sendTaskMananger.onComplete();
		}
	}

	/**
	 * 多回复处理
	 */
	private void many_oncharacteristicchanged()
	{
		if (thread_many_onch == null)
		{
			thread_many_onch = new Thread()
			{
				// The flag is true while more packets may arrive. Each loop pass clears it and
				// sleeps one second. Example: with packets at 0.3 s and 1.2 s after the worker
				// starts, passes end at 1 s and 2 s with the flag set, and the pass ending at 3 s
				// exits.
				volatile boolean bl_many_onch = true;

				public void run()
				{
					while (bl_many_onch)
					{
						bl_many_onch = false;
						try
						{
							sleep(1000);
						} catch (InterruptedException e)
						{
							e.printStackTrace();
						}
					}
					// Packets are replayed in arrival order. Callbacks may queue new tasks from
					// inside this loop, which is how the multi-day fetches chain the next day
					// before this task completes.
					for (int i = 0; i < datas.size(); i++)
					{
						byte[] data = datas.get(i);
						sendTask.getBack_command().onBackHead(
								DataUtils.getbyte16String(new byte[] { data[0] })
										.trim(),
								DataUtils.getbyte16String(new byte[] { data[1] })
										.trim());
						sendTask.getBack_command().onBackNotifybyte2String(
								jieguochuli(sendTask, data, 2));
						sendTask.getBack_command().onBackNotifybyte10String(
								jieguochuli(sendTask, data, 10));
						sendTask.getBack_command().onBackNotifybyte16String(
								jieguochuli(sendTask, data, 16));

					}
					// finalEnd and the clear run only after every buffered packet has been
					// replayed.
					sendTask.getBack_command().finalEnd();
					datas.clear();
					// Clearing the reference before the next task can go out lets the next
					// multi-reply task start a new worker instead of reusing this one.
					thread_many_onch = null;
					sendTaskMananger.onComplete();
				}

				public String toString()
				{
					bl_many_onch = true;
					return super.toString();
				}
			};
			thread_many_onch.start();
		}
	}

	/**
	 * 事件指令回退
	 *
	 */
	public void stopEvent()
	{
		// Only a running event task is ended; for any other task this does nothing. sendTask must
		// already have been set by a GATT callback.
		if (sendTask.getType() == TYPE_EVENT_DATA)
		{
			sendTask.getBack_command().finalEnd();
			datas.clear();
			sendTaskMananger.onComplete();
		}
	}

	/**
	 * 对回复数据进行解析
	 * 
	 * @param st
	 * @param bytes
	 * @param z
	 * @return
	 */
	@SuppressWarnings("rawtypes")
	private LinkedHashMap<String, String> jieguochuli(SendTask st,
			byte[] bytes, int z)
	{
		LinkedHashMap<String, Integer> mapnamelenth;
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		// A Notify_BaseBack_Command supplies its own name-to-length layout, which can change with
		// the number of packets it has seen. Otherwise the command's fixed layout is used. The
		// map's insertion order is the order of the fields in the packet.
		if (st.getBack_command() instanceof Notify_BaseBack_Command)
		{
			mapnamelenth = ((Notify_BaseBack_Command) st.getBack_command())
					.getAnswerInfo();
		} else
			mapnamelenth = st.getCommand_base().getAnswerInfo();

		// Removes the head with DataUtils.removehead and splits the rest into one token per byte.
		// The tokens are later parsed as base-2 strings.
		String[] ss = DataUtils.getbyte2String(DataUtils.removehead(bytes))
				.split(" ");
		Iterator itname = mapnamelenth.keySet().iterator();
		Iterator itlenth = mapnamelenth.values().iterator();
		String name;
		int len;
		String value;
		// j walks the tokens across all fields, so each field starts where the previous one ended.
		// A layout longer than the packet runs past the token array and throws.
		for (int i = 0, j = 0; i < mapnamelenth.size(); i++)
		{
			name = (String) itname.next();
			len = (int) itlenth.next();
			value = "";
			for (int k = 0; k < len; k++)
			{
				// Each next token is put in front, so the last byte of a field becomes the most
				// significant. Example: a two-byte field with tokens 00000001 then 00000010 builds
				// 0000001000000001, which the radix-10 map holds as 513.
				value = ss[j] + value;
				j++;
			}
			switch (z)
			{
			case 2:
				map.put(name, value);
				break;
			case 10:
				map.put(name, (new BigInteger(value, 2)).toString());
				break;
			case 16:
				// Radix 16 is built from the decimal string through DataUtils.getform10toN with 16
				// and 2. Any radix other than 2, 10 or 16 returns a map with no entries.
				map.put(name, DataUtils.getform10toN(
						(new BigInteger(value, 2)).toString(), 16, 2));
				break;
			}
		}
		return map;
	}

	/**
	 * 手环连接成功
	 * 
	 */
	private void onSucces(ExecutiveBack mExecutiveBack)
	{
		// Reply notifications on readuuid are enabled before anything is sent.
		setCharacteristicNotification(mBluetoothGatt, Bracelet.readuuid, true);
		UiKit.runOnMainThreadAsync(new Runnable()
		{
			@Override
			public void run()
			{
				mExecutiveBack.onSuccess();
			}
		});
		// Starts the queue runner. Each call creates another thread for the same runnable.
		new Thread(sendTaskManagerThread).start();
		// One second later the binding command is queued as a size-one normal task with a default
		// callback.
		new TimeUtils().sleep(1000, new TimeUtils.BaseBack()
		{
			@Override
			public void onBack()
			{
				Command_SetBindingEquipment cb = new Command_SetBindingEquipment();
				formToExecutiveClass(cb, TYPE_NORMAL_DATA, SIZE_ONE, null);
			}
		});
	}

	/**
	 * 自动连接
	 * 
	 */
	private void autoConnet()
	{
		// startBLE assigns the adapter again, then the last device, mode and callback are reused.
		startBLE();
		connet(device, autoConnect, mExecutiveBack);
	}

	/**
	 * 健康数据获取
	 *
	 * @param flag
	 *            6921为运动，88为睡眠，333为心率，7001为运动与睡眠，6989为运动与心率，
	 *            349为睡眠与心率，7005为运动与睡眠与心率
	 */
	public void getHealthData(final int flag,
			final HealthDataBack mHealthDataBack)
	{
		// Runs on its own thread because it sleeps. From here the fetch is a chain of queued tasks
		// driven by reply callbacks, not a loop in this method.
		Thread th = new Thread()
		{
			@Override
			public void run()
			{
				super.run();
				// Health replies are read from readjkuuid while this fetch runs. readuuid is
				// enabled again in the final end callback.
				setCharacteristicNotification(mBluetoothGatt, readjkuuid, true);
				try
				{
					// The one-second pause separates the descriptor write from queueing the start
					// command.
					sleep(1000);
				} catch (InterruptedException e)
				{
					e.printStackTrace();
				}
				Command_HealthData_Start cb = new Command_HealthData_Start();
				// Start is a size-one task. Its decimal reply carries the day counts that decide
				// which multi-day fetches run.
				formToExecutiveClass(cb, TYPE_HEALTH_DATA, SIZE_ONE, new BaseBack_Command()
				{
					@Override
					public void onBackNotifybyte10String(
							LinkedHashMap<String, String> map)
					{
						super.onBackNotifybyte10String(map);
						// Integer.parseInt throws if the layout lacks one of these fields, because
						// get then returns null.
						final int active_days = Integer.parseInt(map
								.get("active_days"));
						final int sleep_days = Integer.parseInt(map
								.get("sleep_days"));
						final int heart_days = Integer.parseInt(map
								.get("heart_days"));
						mHealthDataBack.onProgress(10);
						// Today fetches are queued first, then multi-day fetches, then the end
						// command. Multi-day fetches push each next day to the front of the queue,
						// so every one finishes before the next queued fetch begins.
						pdTaday(flag, mHealthDataBack);
						pdAllday(flag, mHealthDataBack, active_days,
								sleep_days, heart_days);
						Command_HealthData_End cb = new Command_HealthData_End();
						formToExecutiveClass(cb, TYPE_HEALTH_DATA, SIZE_ONE, new BaseBack_Command()
						{
							@Override
							public void finalEnd()
							{
								super.finalEnd();
								// Progress reaches 100 only here, after the end command's reply,
								// and the fetch's own finalEnd follows it.
								mHealthDataBack.onProgress(100);
								mHealthDataBack.finalEnd();
								setCharacteristicNotification(mBluetoothGatt, readuuid, true);
							}
						});
					}
				});
			}
		};
		th.start();
	}

	/**
	 * 把命令加入对列
	 * 
	 */
	public void formToExecutiveClass(Command_Base command_base, int type,
			int size, BaseBack_Command back_command)
	{
		// A null callback becomes a default BaseBack_Command, so the handlers never call methods
		// on a null callback.
		BaseBack_Command command = back_command == null ? new BaseBack_Command()
				: back_command;
		// The task goes to the back of the queue and keeps the client current at this moment.
		// Tasks queued before a reconnect keep the earlier client.
		sendTaskMananger.addLastSendTask(new SendTask(mBluetoothGatt, type,
				size, command_base, command));
	}

	/**
	 * 开启当前数据获取
	 * 
	 * @param flag
	 */
	private void pdTaday(int flag, HealthDataBack mHealthDataBack)
	{
		// The combined codes run the single-day fetches in the order movement, sleep, heart rate.
		// A flag not listed here queues nothing.
		switch (flag)
		{
		case HealthDataBack.FLAG_SLEEP:
			One_shuimian(mHealthDataBack);
			break;
		case HealthDataBack.FLAG_HEARTRATE:
			One_xinlv(mHealthDataBack);
			break;
		case 349:
			One_shuimian(mHealthDataBack);
			One_xinlv(mHealthDataBack);
			break;
		case HealthDataBack.FLAG_MOVEMENT:
			One_yundong(mHealthDataBack);
			break;
		case 6989:
			One_yundong(mHealthDataBack);
			One_xinlv(mHealthDataBack);
			break;
		case 7001:
			One_yundong(mHealthDataBack);
			One_shuimian(mHealthDataBack);
			break;
		case 7005:
			One_yundong(mHealthDataBack);
			One_shuimian(mHealthDataBack);
			One_xinlv(mHealthDataBack);
			break;
		}
	}

	/**
	 * 开启多天数据获取
	 * 
	 * @param flag
	 */
	private void pdAllday(int flag, HealthDataBack mHealthDataBack,
			int active_days, int sleep_days, int heart_days)
	{
		// Uses the same flag mapping as pdTaday, but skips a type when the start reply gave zero
		// days for it. Example: flag 7005 with sleep_days 0 queues multi-day movement and heart
		// rate only.
		switch (flag)
		{
		case HealthDataBack.FLAG_SLEEP:
			if (sleep_days != 0)
				shuimian(mHealthDataBack);
			break;
		case HealthDataBack.FLAG_HEARTRATE:
			if (heart_days != 0)
				xinlv(mHealthDataBack);
			break;
		case 349:
			if (sleep_days != 0)
				shuimian(mHealthDataBack);
			if (heart_days != 0)
				xinlv(mHealthDataBack);
			break;
		case HealthDataBack.FLAG_MOVEMENT:
			if (active_days != 0)
				yundong(mHealthDataBack);
			break;
		case 6989:
			if (active_days != 0)
				yundong(mHealthDataBack);
			if (heart_days != 0)
				xinlv(mHealthDataBack);
			break;
		case 7001:
			if (active_days != 0)
				yundong(mHealthDataBack);
			if (sleep_days != 0)
				shuimian(mHealthDataBack);
			break;
		case 7005:
			if (active_days != 0)
				yundong(mHealthDataBack);
			if (sleep_days != 0)
				shuimian(mHealthDataBack);
			if (heart_days != 0)
				xinlv(mHealthDataBack);
			break;
		}
	}

	/**
	 * 获取当天运动具体数据
	 */
	private void One_yundong(final HealthDataBack mHealthDataBack)
	{
		// Queues a size-many movement request for today, then a size-zero end command whose write
		// sets progress to 30.
		Command_HealthData_Movement1 cb = new Command_HealthData_Movement1();
		cb.setData(Command_HealthData_Movement1.STATUS_START, 0);
		formToExecutiveClass(cb, TYPE_HEALTH_DATA, SIZE_MANY, new Notify_BaseBack_Command()
		{
			// Counts packets and is raised in onBackHead before the maps are built. Packet 1 uses
			// the Movement1 layout, packet 2 Movement2 and later packets Movement3.
			int index;
			HealthData_Movement mHealthData_Movement = new HealthData_Movement();
			HealthData_Date hd = new HealthData_Date();
			ArrayList<HealthData_Movement_Item> movement_items = new ArrayList<HealthData_Movement_Item>();

			@Override
			public void onBackHead(String command_id, String key)
			{
				// The end marker is checked before index moves, so onEnd delivers the day as it
				// was built up to that point.
				if ("08".equals(command_id) && "EE".equals(key))
					onEnd();
				index++;
			}

			@Override
			public void onBackNotifybyte2String(
					LinkedHashMap<String, String> map)
			{
				// Packets after the first two carry three sport items each, split into fields by
				// qiege.
				if (index > 2)
				{
					for (int i = 1; i <= 3; i++)
					{
						qiege(map.get("sport item" + i));
					}
				}
			}

			@Override
			public void onBackNotifybyte10String(
					LinkedHashMap<String, String> map)
			{
				if (index <= 2)
				{
					if (index == 1)
					{
						hd.setYear(Integer.parseInt(map.get("year")));
						hd.setMonth(Integer.parseInt(map.get("month")));
						hd.setDay(Integer.parseInt(map.get("day")));
						mHealthData_Movement.setmHealthData_Date(hd);
						mHealthData_Movement.setOffset(Integer.parseInt(map
								.get("offset")));
						mHealthData_Movement.setPer_minutes(Integer.parseInt(map
								.get("per minutes")));
					}
					if (index == 2)
					{
						mHealthData_Movement.setTotal_step(Integer.parseInt(map
								.get("total_step")));
						mHealthData_Movement.setTotal_distances(Integer
								.parseInt(map.get("total_distances")));
						mHealthData_Movement.setTotal_calories(Integer
								.parseInt(map.get("total_calories")));
						mHealthData_Movement
								.setTotal_active_time(Integer.parseInt(map
										.get("total_active_time")));
					}
				}
			}

			@Override
			public LinkedHashMap<String, Integer> getAnswerInfo()
			{
				return index == 1 ? new Command_HealthData_Movement1()
						.getAnswerInfo()
						: (index == 2 ? new Command_HealthData_Movement2()
								.getAnswerInfo()
								: new Command_HealthData_Movement3()
										.getAnswerInfo());
			}

			@Override
			public void onEnd()
			{
				mHealthData_Movement.setMovement_items(movement_items);
				mHealthDataBack.onDayMovement(mHealthData_Movement);
			}

			public void qiege(String item)
			{
				// Splits one binary item into fields of 12, 10, 4 and 12 bits, and the rest is the
				// mode. Example: an item starting with 000000001010 gives distance 10.
				int distance = Integer.parseInt(item.substring(0, 12), 2);
				int calory = Integer.parseInt(item.substring(12, 22), 2);
				int active_time = Integer.parseInt(item.substring(22, 26), 2);
				int step_count = Integer.parseInt(item.substring(26, 38), 2);
				int mode = Integer.parseInt(item.substring(38), 2);
				HealthData_Movement_Item hmi = new HealthData_Movement_Item();
				hmi.setMode(mode);
				hmi.setStep_count(step_count);
				hmi.setActive_time(active_time);
				hmi.setCalory(calory);
				hmi.setDistance(distance);
				movement_items.add(hmi);
			}
		});
		Command_HealthData_End cb_end = new Command_HealthData_End();
		cb_end.setKeyToOneEnd();
		formToExecutiveClass(cb_end, TYPE_HEALTH_DATA, SIZE_ZERO, new BaseBack_Command()
		{
			@Override
			public void finalEnd()
			{
				mHealthDataBack.onProgress(30);
			}
		});
	}

	/**
	 * 获取多天运动具体数据
	 */
	private void yundong(final HealthDataBack mHealthDataBack)
	{
		// The first multi-day request uses STATUS_START with 1. Each later day is requested from
		// onEnd with STATUS_START and 0.
		Command_HealthData_Movement1 cb = new Command_HealthData_Movement1();
		cb.setKeyToAllDayMovement();
		cb.setData(Command_HealthData_Movement1.STATUS_START, 1);
		formToExecutiveClass(cb, TYPE_HEALTH_DATA, SIZE_MANY, new Notify_BaseBack_Command()
		{
			int index;
			HealthData_Movement mHealthData_Movement = new HealthData_Movement();
			HealthData_Date hd = new HealthData_Date();
			ArrayList<HealthData_Movement_Item> movement_items = new ArrayList<HealthData_Movement_Item>();
			ArrayList<HealthData_Movement> mList_HealthData_Movement = new ArrayList<HealthData_Movement>();
			// Set once the device sends a day header with len 0. After that the end marker no
			// longer starts another day.
			boolean isend = false;

			@Override
			public void onBackHead(String command_id, String key)
			{
				// index moves first here. When onEnd resets it to 0, the end packet itself is
				// parsed with the Movement3 layout and neither handler uses it.
				index++;
				if (command_id.contains("08") && key.contains("EE") && !isend)
					onEnd();
			}

			@Override
			public void onBackNotifybyte2String(
					LinkedHashMap<String, String> map)
			{
				if (index > 2)
				{
					for (int i = 1; i <= 3; i++)
					{
						qiege(map.get("sport item" + i));
					}
				}
			}

			@Override
			public void onBackNotifybyte10String(
					LinkedHashMap<String, String> map)
			{
				if (index <= 2)
				{
					if (index == 1)
					{
						hd.setYear(Integer.parseInt(map.get("year")));
						hd.setMonth(Integer.parseInt(map.get("month")));
						hd.setDay(Integer.parseInt(map.get("day")));
						mHealthData_Movement.setmHealthData_Date(hd);
						mHealthData_Movement.setOffset(Integer.parseInt(map
								.get("offset")));
						mHealthData_Movement.setPer_minutes(Integer.parseInt(map
								.get("per minutes")));
						// A zero len in a day header ends the whole fetch. The collected days are
						// delivered with progress 85.
						if (Integer.parseInt(map.get("len")) == 0)
							onAllEnd();
					}
					if (index == 2)
					{
						mHealthData_Movement.setTotal_step(Integer.parseInt(map
								.get("total_step")));
						mHealthData_Movement.setTotal_distances(Integer
								.parseInt(map.get("total_distances")));
						mHealthData_Movement.setTotal_calories(Integer
								.parseInt(map.get("total_calories")));
						mHealthData_Movement
								.setTotal_active_time(Integer.parseInt(map
										.get("total_active_time")));
					}
				}
			}

			@Override
			public LinkedHashMap<String, Integer> getAnswerInfo()
			{
				return index == 1 ? new Command_HealthData_Movement1()
						.getAnswerInfo()
						: (index == 2 ? new Command_HealthData_Movement2()
								.getAnswerInfo()
								: new Command_HealthData_Movement3()
										.getAnswerInfo());
			}

			public void qiege(String item)
			{
				int distance = Integer.parseInt(item.substring(0, 12), 2);
				int calory = Integer.parseInt(item.substring(12, 22), 2);
				int active_time = Integer.parseInt(item.substring(22, 26), 2);
				int step_count = Integer.parseInt(item.substring(26, 38), 2);
				int mode = Integer.parseInt(item.substring(38), 2);
				HealthData_Movement_Item hmi = new HealthData_Movement_Item();
				hmi.setMode(mode);
				hmi.setStep_count(step_count);
				hmi.setActive_time(active_time);
				hmi.setCalory(calory);
				hmi.setDistance(distance);
				movement_items.add(hmi);
			}

			// This saves the finished day and resets the per-day state, with index back to 0. Then
			// it pushes two tasks onto the front of the queue. Because each push goes to the
			// front, cb_end (STATUS_END) runs first and cb1 (STATUS_START) runs after it. cb1 reuses
			// this callback, so the day list keeps growing.
			@Override
			public void onEnd()
			{
				Log.d("hrj", "onEnd");
				Command_HealthData_Movement1 cb_end = new Command_HealthData_Movement1();
				cb_end.setKeyToAllDayMovement();
				cb_end.setData(Command_HealthData_Movement1.STATUS_END, 0);
				mHealthData_Movement.setMovement_items(movement_items);
				mList_HealthData_Movement.add(mHealthData_Movement);
				mHealthData_Movement = new HealthData_Movement();
				movement_items = new ArrayList<HealthData_Movement_Item>();
				hd = new HealthData_Date();
				index = 0;

				Command_HealthData_Movement1 cb1 = new Command_HealthData_Movement1();
				cb1.setKeyToAllDayMovement();
				cb1.setData(Command_HealthData_Movement1.STATUS_START, 0);
				sendTaskMananger.addFirstSendTask(new SendTask(mBluetoothGatt,
						TYPE_HEALTH_DATA, SIZE_MANY, cb1, this));
				sendTaskMananger.addFirstSendTask(new SendTask(mBluetoothGatt,
						TYPE_HEALTH_DATA, SIZE_ONE, cb_end, new BaseBack_Command()));
			}

			@Override
			public void onAllEnd()
			{
				isend = true;
				// The list holds only days closed by onEnd. The day whose header had len 0 is not
				// added.
				mHealthDataBack.onALLDayMovement(mList_HealthData_Movement);
				mHealthDataBack.onProgress(85);
			}
		});
	}

	/**
	 * 获取当天睡眠具体数据
	 */
	private void One_shuimian(final HealthDataBack mHealthDataBack)
	{
		// Same shape as the movement fetch for today, using the Sleep layouts. Its end command
		// sets progress to 60.
		Command_HealthData_Sleep1 cb = new Command_HealthData_Sleep1();
		cb.setData(Command_HealthData_Sleep1.STATUS_START, 0);
		formToExecutiveClass(cb, TYPE_HEALTH_DATA, SIZE_MANY, new Notify_BaseBack_Command()
		{
			int index;
			HealthData_Sleep mHealthData_Sleep = new HealthData_Sleep();
			HealthData_Date hd = new HealthData_Date();
			ArrayList<HealthData_Sleep_Item> sleep_items = new ArrayList<HealthData_Sleep_Item>();

			@Override
			public void onBackHead(String command_id, String key)
			{
				if ("08".equals(command_id) && "EE".equals(key))
					onEnd();
				index++;
			}

			@Override
			public void onBackNotifybyte10String(
					LinkedHashMap<String, String> map)
			{
				if (index == 1)
				{
					hd.setYear(Integer.parseInt(map.get("year")));
					hd.setMonth(Integer.parseInt(map.get("month")));
					hd.setDay(Integer.parseInt(map.get("day")));
					mHealthData_Sleep.setmHealthData_Date(hd);
					// The end time joins unpadded decimal strings. Hour 7 and minute 5 give 7:5.
					mHealthData_Sleep.setEnded_time(new StringBuilder().append(
							map.get("hour")).append(":")
							.append(map.get("minute")).toString());
					mHealthData_Sleep.setTotal_minutes(Integer.parseInt(map
							.get("total_minutes")));
				} else if (index == 2)
				{
					mHealthData_Sleep.setLight_sleep_count(Integer
							.parseInt(map.get("light_sleep_count")));
					mHealthData_Sleep.setDeep_sleep_count(Integer.parseInt(map
							.get("deep_sleep_count")));
					mHealthData_Sleep.setAwake_count(Integer.parseInt(map
							.get("awake_count")));
					mHealthData_Sleep.setLight_sleep_mins(Integer.parseInt(map
							.get("light_sleep_mins")));
					mHealthData_Sleep.setDeep_sleep_mins(Integer.parseInt(map
							.get("deep_sleep_mins")));
				} else if (index > 2)
				{
					// Each detail packet adds eight status and duration pairs, so N detail packets
					// give 8N items.
					for (int i = 1; i <= 8; i++)
					{
						HealthData_Sleep_Item hsi = new HealthData_Sleep_Item();
						hsi.setSleep_status(Integer.parseInt(map
								.get("sleep_status" + i)));
						hsi.setDurations(Integer.parseInt(map.get("durations"
								+ i)));
						sleep_items.add(hsi);
					}
				}
			}

			@Override
			public LinkedHashMap<String, Integer> getAnswerInfo()
			{
				return index == 1 ? new Command_HealthData_Sleep1()
						.getAnswerInfo()
						: (index == 2 ? new Command_HealthData_Sleep2()
								.getAnswerInfo()
								: new Command_HealthData_Sleep3()
										.getAnswerInfo());
			}

			@Override
			public void onEnd()
			{
				mHealthData_Sleep.setSleep_items(sleep_items);
				mHealthDataBack.onDaySleep(mHealthData_Sleep);
			}
		});
		Command_HealthData_End cb_end = new Command_HealthData_End();
		cb_end.setKeyToOneEnd();
		formToExecutiveClass(cb_end, TYPE_HEALTH_DATA, SIZE_ZERO, new BaseBack_Command()
		{
			@Override
			public void finalEnd()
			{
				mHealthDataBack.onProgress(60);
			}
		});
	}

	/**
	 * 获取多天睡眠具体数据
	 */
	private void shuimian(final HealthDataBack mHealthDataBack)
	{
		// Repeats the multi-day movement loop for sleep with the Sleep layouts. Completion reports
		// progress 90.
		Command_HealthData_Sleep1 cb = new Command_HealthData_Sleep1();
		cb.setKeyToAllDaySleep();
		cb.setData(Command_HealthData_Sleep1.STATUS_START, 1);
		formToExecutiveClass(cb, TYPE_HEALTH_DATA, SIZE_MANY, new Notify_BaseBack_Command()
		{
			int index;
			HealthData_Sleep mHealthData_Sleep = new HealthData_Sleep();
			HealthData_Date hd = new HealthData_Date();
			ArrayList<HealthData_Sleep_Item> sleep_items = new ArrayList<HealthData_Sleep_Item>();
			ArrayList<HealthData_Sleep> mList_HealthData_Sleep = new ArrayList<HealthData_Sleep>();
			boolean isend = false;

			@Override
			public void onBackHead(String command_id, String key)
			{
				index++;
				if (command_id.contains("08") && key.contains("EE") && !isend)
					onEnd();
			}

			@Override
			public void onBackNotifybyte10String(
					LinkedHashMap<String, String> map)
			{
				if (index == 1)
				{
					hd.setYear(Integer.parseInt(map.get("year")));
					hd.setMonth(Integer.parseInt(map.get("month")));
					hd.setDay(Integer.parseInt(map.get("day")));
					mHealthData_Sleep.setmHealthData_Date(hd);
					mHealthData_Sleep.setEnded_time(new StringBuilder().append(
							map.get("hour")).append(":")
							.append(map.get("minute")).toString());
					mHealthData_Sleep.setTotal_minutes(Integer.parseInt(map
							.get("total_minutes")));
					// A zero len in a day header ends the sleep fetch. The day carrying that
					// header is not added to the list.
					if (Integer.parseInt(map.get("len")) == 0)
						onAllEnd();
				} else if (index == 2)
				{
					mHealthData_Sleep.setLight_sleep_count(Integer
							.parseInt(map.get("light_sleep_count")));
					mHealthData_Sleep.setDeep_sleep_count(Integer.parseInt(map
							.get("deep_sleep_count")));
					mHealthData_Sleep.setAwake_count(Integer.parseInt(map
							.get("awake_count")));
					mHealthData_Sleep.setLight_sleep_mins(Integer.parseInt(map
							.get("light_sleep_mins")));
					mHealthData_Sleep.setDeep_sleep_mins(Integer.parseInt(map
							.get("deep_sleep_mins")));
				} else if (index > 2)
				{
					for (int i = 1; i <= 8; i++)
					{
						HealthData_Sleep_Item hsi = new HealthData_Sleep_Item();
						hsi.setSleep_status(Integer.parseInt(map
								.get("sleep_status" + i)));
						hsi.setDurations(Integer.parseInt(map.get("durations"
								+ i)));
						sleep_items.add(hsi);
					}
				}
			}

			@Override
			public LinkedHashMap<String, Integer> getAnswerInfo()
			{
				return index == 1 ? new Command_HealthData_Sleep1()
						.getAnswerInfo()
						: (index == 2 ? new Command_HealthData_Sleep2()
								.getAnswerInfo()
								: new Command_HealthData_Sleep3()
										.getAnswerInfo());
			}

			@Override
			public void onEnd()
			{
				// The day rollover works as in the movement fetch. The end command is pushed to
				// the front last, so it runs before the next day's start.
				Command_HealthData_Sleep1 cb_end = new Command_HealthData_Sleep1();
				cb_end.setKeyToAllDaySleep();
				cb_end.setData(Command_HealthData_Sleep1.STATUS_END, 0);
				mHealthData_Sleep.setSleep_items(sleep_items);
				mList_HealthData_Sleep.add(mHealthData_Sleep);
				mHealthData_Sleep = new HealthData_Sleep();
				sleep_items = new ArrayList<HealthData_Sleep_Item>();
				hd = new HealthData_Date();
				index = 0;
				Command_HealthData_Sleep1 cb1 = new Command_HealthData_Sleep1();
				cb1.setKeyToAllDaySleep();
				cb1.setData(Command_HealthData_Sleep1.STATUS_START, 0);
				sendTaskMananger.addFirstSendTask(new SendTask(mBluetoothGatt,
						TYPE_HEALTH_DATA, SIZE_MANY, cb1, this));
				sendTaskMananger.addFirstSendTask(new SendTask(mBluetoothGatt,
						TYPE_HEALTH_DATA, SIZE_ONE, cb_end, new BaseBack_Command()));
			}

			@Override
			public void onAllEnd()
			{
				isend = true;
				mHealthDataBack.onALLDaySleep(mList_HealthData_Sleep);
				mHealthDataBack.onProgress(90);
			}
		});
	}

	/**
	 * 获取当天心率具体数据
	 */
	private void One_xinlv(final HealthDataBack mHealthDataBack)
	{
		// Today's heart-rate fetch uses the HeartRate layouts. Its end command sets progress to
		// 80.
		Command_HealthData_HeartRate1 cb = new Command_HealthData_HeartRate1();
		cb.setData(Command_HealthData_HeartRate1.STATUS_START, 0);
		formToExecutiveClass(cb, TYPE_HEALTH_DATA, SIZE_MANY, new Notify_BaseBack_Command()
		{
			int index;
			HealthData_HeartRate mHealthData_HeartRate = new HealthData_HeartRate();
			HealthData_Date hd = new HealthData_Date();
			ArrayList<HealthData_HeartRate_Item> heartrate_items = new ArrayList<HealthData_HeartRate_Item>();

			@Override
			public void onBackHead(String command_id, String key)
			{
				if ("08".equals(command_id) && "EE".equals(key))
					onEnd();
				index++;
			}

			@Override
			public void onBackNotifybyte10String(
					LinkedHashMap<String, String> map)
			{
				if (index == 1)
				{
					hd.setYear(Integer.parseInt(map.get("year")));
					hd.setMonth(Integer.parseInt(map.get("month")));
					hd.setDay(Integer.parseInt(map.get("day")));
					mHealthData_HeartRate.setmHealthData_Date(hd);
					mHealthData_HeartRate.setOffset(Integer.parseInt(map
							.get("offset")));
					mHealthData_HeartRate.setSilent_heart(Integer.parseInt(map
							.get("silent_heart")));
				} else if (index == 2)
				{
					mHealthData_HeartRate.setBurn_fat_threshold(Integer
							.parseInt(map.get("burn_fat_threshold")));
					mHealthData_HeartRate.setAerobic_threshold(Integer
							.parseInt(map.get("aerobic_threshold")));
					mHealthData_HeartRate.setLimit_threshold(Integer
							.parseInt(map.get("limit_threshold")));
					mHealthData_HeartRate.setBurn_fat_mins(Integer.parseInt(map
							.get("burn_fat_mins")));
					mHealthData_HeartRate.setAerobic_mins(Integer.parseInt(map
							.get("aerobic_mins")));
					mHealthData_HeartRate.setLimit_mins(Integer.parseInt(map
							.get("limit_mins")));
				} else if (index > 2)
				{
					// Each detail packet adds eight pairs of minutes-since-last and value, so N
					// detail packets give 8N items.
					for (int i = 1; i <= 8; i++)
					{
						HealthData_HeartRate_Item hhi = new HealthData_HeartRate_Item();
						hhi.setTo_last_mins(Integer.parseInt(map
								.get("to_last_mins" + i)));
						hhi.setValue(Integer.parseInt(map.get("value" + i)));
						heartrate_items.add(hhi);
					}
				}
			}

			@Override
			public LinkedHashMap<String, Integer> getAnswerInfo()
			{
				return index == 1 ? new Command_HealthData_HeartRate1()
						.getAnswerInfo()
						: (index == 2 ? new Command_HealthData_HeartRate2()
								.getAnswerInfo()
								: new Command_HealthData_HeartRate3()
										.getAnswerInfo());
			}

			@Override
			public void onEnd()
			{
				mHealthData_HeartRate.setHeartrate_items(heartrate_items);
				mHealthDataBack.onDayHeartRate(mHealthData_HeartRate);
			}
		});
		Command_HealthData_End cb_end = new Command_HealthData_End();
		cb_end.setKeyToOneEnd();
		formToExecutiveClass(cb_end, TYPE_HEALTH_DATA, SIZE_ZERO, new BaseBack_Command()
		{
			@Override
			public void finalEnd()
			{
				mHealthDataBack.onProgress(80);
			}
		});
	}

	/**
	 * 获取多天心率具体数据
	 */
	private void xinlv(final HealthDataBack mHealthDataBack)
	{
		// Repeats the multi-day loop for heart rate. Completion reports progress 99, and the end
		// command's reply later raises it to 100.
		Command_HealthData_HeartRate1 cb = new Command_HealthData_HeartRate1();
		cb.setKeyToAllDayHeartRate();
		cb.setData(Command_HealthData_HeartRate1.STATUS_START, 1);
		formToExecutiveClass(cb, TYPE_HEALTH_DATA, SIZE_MANY, new Notify_BaseBack_Command()
		{
			int index;
			HealthData_HeartRate mHealthData_HeartRate = new HealthData_HeartRate();
			HealthData_Date hd = new HealthData_Date();
			ArrayList<HealthData_HeartRate_Item> heartrate_items = new ArrayList<HealthData_HeartRate_Item>();
			ArrayList<HealthData_HeartRate> mList_HealthData_HeartRate = new ArrayList<HealthData_HeartRate>();
			boolean isend = false;

			@Override
			public void onBackHead(String command_id, String key)
			{
				index++;
				if (command_id.contains("08") && key.contains("EE") && !isend)
					onEnd();
			}

			@Override
			public void onBackNotifybyte10String(
					LinkedHashMap<String, String> map)
			{
				if (index == 1)
				{
					hd.setYear(Integer.parseInt(map.get("year")));
					hd.setMonth(Integer.parseInt(map.get("month")));
					hd.setDay(Integer.parseInt(map.get("day")));
					mHealthData_HeartRate.setmHealthData_Date(hd);
					mHealthData_HeartRate.setOffset(Integer.parseInt(map
							.get("offset")));
					mHealthData_HeartRate.setSilent_heart(Integer.parseInt(map
							.get("silent_heart")));
					if (Integer.parseInt(map.get("len")) == 0)
						onAllEnd();
				} else if (index == 2)
				{
					mHealthData_HeartRate.setBurn_fat_threshold(Integer
							.parseInt(map.get("burn_fat_threshold")));
					mHealthData_HeartRate.setAerobic_threshold(Integer
							.parseInt(map.get("aerobic_threshold")));
					mHealthData_HeartRate.setLimit_threshold(Integer
							.parseInt(map.get("limit_threshold")));
					mHealthData_HeartRate.setBurn_fat_mins(Integer.parseInt(map
							.get("burn_fat_mins")));
					mHealthData_HeartRate.setAerobic_mins(Integer.parseInt(map
							.get("aerobic_mins")));
					mHealthData_HeartRate.setLimit_mins(Integer.parseInt(map
							.get("limit_mins")));
				} else if (index > 2)
				{
					for (int i = 1; i <= 8; i++)
					{
						HealthData_HeartRate_Item hhi = new HealthData_HeartRate_Item();
						hhi.setTo_last_mins(Integer.parseInt(map
								.get("to_last_mins" + i)));
						hhi.setValue(Integer.parseInt(map.get("value" + i)));
						heartrate_items.add(hhi);
					}
				}
			}

			@Override
			public LinkedHashMap<String, Integer> getAnswerInfo()
			{
				return index == 1 ? new Command_HealthData_HeartRate1()
						.getAnswerInfo()
						: (index == 2 ? new Command_HealthData_HeartRate2()
								.getAnswerInfo()
								: new Command_HealthData_HeartRate3()
										.getAnswerInfo());
			}

			@Override
			public void onEnd()
			{
				// The same front-of-queue pushes make the end command run before the next day's
				// heart-rate start.
				Command_HealthData_HeartRate1 cb_end = new Command_HealthData_HeartRate1();
				cb_end.setKeyToAllDayHeartRate();
				cb_end.setData(Command_HealthData_HeartRate1.STATUS_END, 0);
				mHealthData_HeartRate.setHeartrate_items(heartrate_items);
				mList_HealthData_HeartRate.add(mHealthData_HeartRate);
				mHealthData_HeartRate = new HealthData_HeartRate();
				heartrate_items = new ArrayList<HealthData_HeartRate_Item>();
				hd = new HealthData_Date();
				index = 0;
				Command_HealthData_HeartRate1 cb1 = new Command_HealthData_HeartRate1();
				cb1.setKeyToAllDayHeartRate();
				cb1.setData(Command_HealthData_HeartRate1.STATUS_START, 0);
				sendTaskMananger.addFirstSendTask(new SendTask(mBluetoothGatt,
						TYPE_HEALTH_DATA, SIZE_MANY, cb1, this));
				sendTaskMananger.addFirstSendTask(new SendTask(mBluetoothGatt,
						TYPE_HEALTH_DATA, SIZE_ONE, cb_end, new BaseBack_Command()));
			}

			@Override
			public void onAllEnd()
			{
				isend = true;
				mHealthDataBack.onALLDayHeartRate(mList_HealthData_HeartRate);
				mHealthDataBack.onProgress(99);
			}
		});
	}

	/**
	 * uuid在这个service内，并启用通知
	 */
	public boolean setCharacteristicNotification(BluetoothGatt gatt,
			UUID characteristicUuid, boolean enable)
	{
		// Any exception ends up in the catch and returns false. For example, a missing service or
		// characteristic makes getService or getCharacteristic return null, and the next call then
		// throws.
		boolean result = false;
		// This is the standard Client Characteristic Configuration descriptor, which the
		// peripheral reads to start or stop sending notifications.
		String CLIENT_CHARACTERISTIC_CONFIG = "00002902-0000-1000-8000-00805f9b34fb";
		try
		{
			BluetoothGattCharacteristic characteristic = gatt.getService(serviceuuid).getCharacteristic(characteristicUuid);
			// Enabling notifications locally only routes incoming values to
			// onCharacteristicChanged. The descriptor write is what tells the device to send them.
			gatt.setCharacteristicNotification(characteristic, enable);
			BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID.fromString(CLIENT_CHARACTERISTIC_CONFIG));
			descriptor.setValue(enable ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE: new byte[] { 0x00, 0x00 });
			// The returned value only says whether the write was started. Its completion would
			// arrive through onDescriptorWrite, which the callback in connet does not override.
			return gatt.writeDescriptor(descriptor);
		} catch (Exception e)
		{
		}
		return result;
	}

	public String getName()
	{
		// Requires a prior connet, because mBluetoothGatt is used without a check.
		return mBluetoothGatt.getDevice().getName();
	}

}
