/*
 * Serves the device REST endpoints under /bus/busdevice, each guarded by a Shiro permission and
 * delegating storage to BusDeviceService. The list, info, update and delete handlers pass their
 * input to the service almost unchanged. Save instead takes the raw request body as a string and
 * parses it as JSON. It checks the device number and the nested location object, generates the
 * key, and builds the entity field by field before saving it.
 */
package com.fenlavik.devicemanagement.modules.bus.controller;

import com.fenlavik.devicemanagement.common.exception.DDCException;
import com.fenlavik.devicemanagement.common.utils.MajorKeyUtil;
import com.fenlavik.devicemanagement.common.utils.PageUtils;
import com.fenlavik.devicemanagement.common.utils.Query;
import com.fenlavik.devicemanagement.common.utils.ResultData;
import com.fenlavik.devicemanagement.common.validator.Assert;
import com.fenlavik.devicemanagement.modules.bus.entity.BusDeviceEntity;
import com.fenlavik.devicemanagement.modules.bus.service.BusDeviceService;
import com.fenlavik.devicemanagement.modules.bus.service.BusDictItemsService;

import java.util.List;
import java.util.Map;

import net.sf.json.JSONObject;

import org.apache.shiro.authz.annotation.RequiresPermissions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 设备信息
 *
 */
@RestController
@RequestMapping("/bus/busdevice")
public class BusDeviceController {
	/**
	 * Performs every query and write for device records in this controller.
	 */
	@Autowired
	private BusDeviceService busDeviceService;

	@Autowired
	private BusDictItemsService busDictItemsService;

	/**
	 * 列表
	 */
	@RequestMapping("/list")
	@RequiresPermissions("bus:busdevice:list")
	public ResultData list(@RequestParam Map<String, Object> params){
		//查询列表数据
        Query query = new Query(params);
        // The page of rows and the total both come from the same Query, so they agree on the
        // filters taken from the request parameters.
        List<BusDeviceEntity> busDeviceList = busDeviceService.queryList(query);
		int total = busDeviceService.queryTotal(query);

		// Bundles the rows with the total and the paging values that Query read from the
		// parameters.
		PageUtils pageUtil = new PageUtils(busDeviceList, total, query.getLimit(), query.getPage());

        return ResultData.ok().put("page", pageUtil);
	}

	/**
	 * 信息
	 */
	@RequestMapping("/info/{deviceId}")
	@RequiresPermissions("bus:busdevice:info")
	public ResultData info(@PathVariable("deviceId") Long deviceId){
		// The id comes from the URL path and is passed to the service unchecked.
		BusDeviceEntity busDevice = busDeviceService.queryObject(deviceId);

        return ResultData.ok().put("busDevice", busDevice);
	}

	/**
	 * 保存
	 */
	@RequestMapping("/save")
	@RequiresPermissions("bus:busdevice:save")
	public ResultData save(@RequestBody String busDevice){
		// The body is parsed here with Json-lib rather than bound by Spring, because location
		// arrives as a nested object and not as entity fields.
		JSONObject jsonObject = JSONObject.fromObject(busDevice);

		// A body of {} has no keys at all and is rejected before any field is read.
		if(jsonObject.size()==0){
			throw new DDCException("设备名称和所在城市名称不能为空");
		}

		// The device number is handed to the project's Assert with the message that it must not be
		// empty.
		Assert.isBlank(jsonObject.getString("deviceNo"),"设备编号不能为空");

		// Location must be a nested object; an empty one such as {"location":{}} is rejected.
		if(jsonObject.getJSONObject("location").size()==0){
			throw new DDCException("设备所在城市不能为空");
		}

		// The primary key is generated here, not taken from the client.
		MajorKeyUtil majorKeyUtil = new MajorKeyUtil();

		BusDeviceEntity busDeviceEntity = new BusDeviceEntity();
		//majorkey
		busDeviceEntity.setDeviceId(majorKeyUtil.majorKey());
		//设备编号
		busDeviceEntity.setDeviceNo(jsonObject.getString("deviceNo"));
		//所在城市
		busDeviceEntity.setLocationName(jsonObject.getJSONObject("location").getString("text"));
		// For {"location":{"text":"A","value":"330100"}}, the location name becomes "A" and the
		// code becomes "330100".
		busDeviceEntity.setLocationCode(jsonObject.getJSONObject("location").getString("value"));

		busDeviceService.save(busDeviceEntity);

        return ResultData.ok();
	}

	/**
	 * 修改
	 */
	@RequestMapping("/update")
	@RequiresPermissions("bus:busdevice:update")
	public ResultData update(@RequestBody BusDeviceEntity busDevice){
		// The bound entity goes to the service as is, with none of the checks that save performs.
		busDeviceService.update(busDevice);
		
        return ResultData.ok();
	}

	/**
	 * 删除
	 */
	@RequestMapping("/delete")
	@RequiresPermissions("bus:busdevice:delete")
	public ResultData delete(@RequestBody Long[] deviceIds){
		// Takes a JSON array of ids, for example [1,2], and deletes them in one batch.
		busDeviceService.deleteBatch(deviceIds);
		
        return ResultData.ok();
	}

}
