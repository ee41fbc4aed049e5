/*
 * Serves CRUD endpoints for dictionary groups under /bus/busdictgroups, each guarded by its own
 * Shiro permission. Groups are identified by a string groupCode, both in the info path and in the
 * delete array. Every handler passes its bound input to BusDictGroupsService and wraps the result
 * in ResultData.
 */
package com.fenlavik.devicemanagement.modules.bus.controller;

import com.fenlavik.devicemanagement.common.utils.PageUtils;
import com.fenlavik.devicemanagement.common.utils.Query;
import com.fenlavik.devicemanagement.common.utils.ResultData;
import com.fenlavik.devicemanagement.modules.bus.entity.BusDictGroupsEntity;
import com.fenlavik.devicemanagement.modules.bus.service.BusDictGroupsService;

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
 * 业务 字典组
 *
 */
@RestController
@RequestMapping("/bus/busdictgroups")
public class BusDictGroupsController {
	/**
	 * Is the only collaborator; it performs all reads and writes of groups.
	 */
	@Autowired
	private BusDictGroupsService busDictGroupsService;
	
	/**
	 * 列表
	 */
	@RequestMapping("/list")
	@RequiresPermissions("bus:busdictgroups:list")
	public ResultData list(@RequestParam Map<String, Object> params){
		//查询列表数据
        Query query = new Query(params);

        // The rows and the total are read with the same Query, so the page and the count use the
        // same filters.
        List<BusDictGroupsEntity> busDictGroupsList = busDictGroupsService.queryList(query);
		int total = busDictGroupsService.queryTotal(query);
		
		// Combines the rows, the total and the limit and page parsed by Query into the paged
		// result.
		PageUtils pageUtil = new PageUtils(busDictGroupsList, total, query.getLimit(), query.getPage());
		
        return ResultData.ok().put("page", pageUtil);
	}
	
	
	/**
	 * 信息
	 */
	@RequestMapping("/info/{groupCode}")
	@RequiresPermissions("bus:busdictgroups:info")
	public ResultData info(@PathVariable("groupCode") String groupCode){
		// groupCode is a string path segment, so keys that are not numeric work here.
		BusDictGroupsEntity busDictGroups = busDictGroupsService.queryObject(groupCode);
		
        return ResultData.ok().put("busDictGroups", busDictGroups);
	}
	
	/**
	 * 保存
	 */
	@RequestMapping("/save")
	@RequiresPermissions("bus:busdictgroups:save")
	public ResultData save(@RequestBody BusDictGroupsEntity busDictGroups){
		// Saves the bound entity as given; this layer adds no validation or key generation.
		busDictGroupsService.save(busDictGroups);
		
        return ResultData.ok();
	}
	
	/**
	 * 修改
	 */
	@RequestMapping("/update")
	@RequiresPermissions("bus:busdictgroups:update")
	public ResultData update(@RequestBody BusDictGroupsEntity busDictGroups){
		// Passes the bound entity to the service with no checks in between.
		busDictGroupsService.update(busDictGroups);
		
        return ResultData.ok();
	}
	
	/**
	 * 删除
	 */
	@RequestMapping("/delete")
	@RequiresPermissions("bus:busdictgroups:delete")
	public ResultData delete(@RequestBody String[] groupCodes){
		// Takes a JSON array of group codes, for example ["a","b"], and deletes them in one batch.
		busDictGroupsService.deleteBatch(groupCodes);
		
        return ResultData.ok();
	}
	
}
