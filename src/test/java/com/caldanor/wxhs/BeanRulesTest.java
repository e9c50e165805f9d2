/*
 * Checks two bean rules under Robolectric. Picture and attachment path strings split on commas
 * into lists, and the literal text "(null)" gives an empty list. A post counts as liked only when
 * one of its likes carries the member id stored in shared preferences as the logged-in user.
 */
package com.caldanor.wxhs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.caldanor.wxhs.bean.event.Attachments;
import com.caldanor.wxhs.bean.workgroup.WorkCircleBean;
import com.caldanor.wxhs.bean.workgroup.WorkCircleLikeBean;
import com.caldanor.wxhs.utils.SharedPreferencesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/** The rules the work circle and the event attachments rest on. */
@RunWith(RobolectricTestRunner.class)
public class BeanRulesTest {

	@Test
	public void picturePathsSplitAndTheServersNullMeansNone() {
		// Two comma-separated paths give a two-element list in their written order. The same
		// setter then takes "(null)", and the list must be empty rather than hold that text.
		WorkCircleBean post = new WorkCircleBean();
		post.setImgs_paths("/a.png,/b.png");
		assertEquals(Arrays.asList("/a.png", "/b.png"), post.getImgPaths());
		post.setImgs_paths("(null)");
		assertTrue(post.getImgPaths().isEmpty());

		Attachments attachment = new Attachments();
		attachment.setFile_path("/v.amr");
		assertEquals(Arrays.asList("/v.amr"), attachment.getFilePaths());
		attachment.setFile_path("(null)");
		assertTrue(attachment.getFilePaths().isEmpty());
	}

	@Test
	public void postIsLikedOnlyWhenTheLoggedInUserLikedIt() {
		// Stores id 7 as the logged-in user before any check. isLiked is then compared against
		// this id: a like from member 8 alone leaves it false, and adding one from member 7 makes
		// it true.
		new SharedPreferencesManager(RuntimeEnvironment.getApplication()).writeUserNameAndUserId("张三", "7", "zhangsan");
		WorkCircleBean post = new WorkCircleBean();
		ArrayList<WorkCircleLikeBean> likes = new ArrayList<WorkCircleLikeBean>();
		WorkCircleLikeBean other = new WorkCircleLikeBean();
		other.setMember_id("8");
		likes.add(other);
		post.setLikes(likes);
		assertFalse(post.isLiked());

		WorkCircleLikeBean own = new WorkCircleLikeBean();
		own.setMember_id("7");
		likes.add(own);
		assertTrue(post.isLiked());
	}
}
