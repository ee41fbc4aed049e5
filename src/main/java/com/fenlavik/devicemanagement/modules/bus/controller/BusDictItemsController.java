/*
 * Serves dictionary item endpoints under /bus/busdictitems, with items keyed by a string itemCode.
 * The paged list and listByGroupCode have no RequiresPermissions annotation. The info, save,
 * update and delete handlers each require a bus:busdictitems permission. listByGroupCode returns
 * every item of one group under the key locationList, built with okData, while the other handlers
 * use ResultData.ok().
 */
package com.fenlavik.devicemanagement.modules.bus.controller;

import com.fenlavik.devicemanagement.common.utils.PageUtils;
import com.fenlavik.devicemanagement.common.utils.Query;
import com.fenlavik.devicemanagement.common.utils.ResultData;
import com.fenlavik.devicemanagement.common.validator.Assert;
import com.fenlavik.devicemanagement.modules.bus.entity.BusDictItemsEntity;
import com.fenlavik.devicemanagement.modules.bus.service.BusDictItemsService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.shiro.authz.annotation.RequiresPermissions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 字典条目
 *
 */
@RestController
@RequestMapping("/bus/busdictitems")
public class BusDictItemsController {
	/**
	 * Serves both the paged queries and the query by group.
	 */
	@Autowired
	private BusDictItemsService busDictItemsService;
	
	/**
	 * 列表
	 */
	@RequestMapping("/list")
	public ResultData list(@RequestParam Map<String, Object> params){
		//查询列表数据
        Query query = new Query(params);

        // The same Query drives the rows and the total, so the page and the count agree.
        List<BusDictItemsEntity> busDictItemsList = busDictItemsService.queryList(query);
		int total = busDictItemsService.queryTotal(query);
		
		// Packs the rows, the total and the parsed limit and page into one page object.
		PageUtils pageUtil = new PageUtils(busDictItemsList, total, query.getLimit(), query.getPage());
		
        return ResultData.ok().put("page", pageUtil);
	}

	/**
	 * 列表
	 */
	@RequestMapping("/listByGroupCode")
	public ResultData listByGroupCode(@RequestParam String groupCode){

		// A blank groupCode is handed to Assert before any query is built.
		Assert.isBlank(groupCode,"参数不能为空！");
		//查询列表数据

		Map<String,Object> map=new HashMap<>();
		// The filter map holds only groupCode, so the result is not paged.
		map.put("groupCode",groupCode);

		// Returns the group's items without a count, unlike list.
		List<BusDictItemsEntity> list = busDictItemsService.queryListByGroupCode(map);

		Map<String,Object> mapRe = new HashMap<>();
		// The items are placed under locationList, not under page.
		mapRe.put("locationList",list);

		// Uses okData with an explicit code "200" and a message, unlike the ok() calls in the
		// other handlers.
		return ResultData.okData("200","查询成功",mapRe);
	}

	/**
	 * 信息
	 */
	@RequestMapping("/info/{itemCode}")
	@RequiresPermissions("bus:busdictitems:info")
	public ResultData info(@PathVariable("itemCode") String itemCode){
		// Looks up one item by the string code taken from the URL path.
		BusDictItemsEntity busDictItems = busDictItemsService.queryObject(itemCode);
		
        return ResultData.ok().put("busDictItems", busDictItems);
	}
	
	/**
	 * 保存
	 */
	@RequestMapping("/save")
	@RequiresPermissions("bus:busdictitems:save")
	public ResultData save(@RequestBody BusDictItemsEntity busDictItems){
		// Saves the bound item unchanged; no fields are checked here.
		busDictItemsService.save(busDictItems);
		
        return ResultData.ok();
	}
	
	/**
	 * 修改
	 */
	@RequestMapping("/update")
	@RequiresPermissions("bus:busdictitems:update")
	public ResultData update(@RequestBody BusDictItemsEntity busDictItems){
		// The bound entity goes straight to the service for update.
		busDictItemsService.update(busDictItems);
		
        return ResultData.ok();
	}
	
	/**
	 * 删除
	 */
	@RequestMapping("/delete")
	@RequiresPermissions("bus:busdictitems:delete")
	public ResultData delete(@RequestBody String[] itemCodes){
		// Takes a JSON array of item codes and deletes them in one batch.
		busDictItemsService.deleteBatch(itemCodes);
		
        return ResultData.ok();
	}
	
}
