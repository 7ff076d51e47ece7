/*
 * Gives UploadPicCallBack upload answers out of order plus one failure. It checks that nothing is
 * reported until every picture has answered, and that the successes then come back sorted by
 * index.
 */
package com.lanrarel.puretie.api.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanrarel.puretie.AppTest;
import com.lanrarel.puretie.api.bean.UploadPicBean;
import com.lanrarel.puretie.custom.MyFile;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UploadPicCallBackTest extends AppTest {

    private static String answer(String id, int index) {
        // The JSON body is followed by a backtick and the picture's upload index, which the
        // callback reads to place the result.
        return "{\"info\":{\"pic_id\":\"" + id + "\",\"width\":\"40\",\"height\":\"30\"},\"error_code\":\"0\",\"error_msg\":\"\"}`" + index;
    }

    @Test
    public void putsUploadsInIndexOrderAndCountsAFailedOne() {
        // Three pictures and the trailing add cell, as the reply box holds them.
        List<MyFile> pics = new ArrayList<>(Arrays.asList(new MyFile("a.png"), new MyFile("b.png"), new MyFile("c.png"), null));
        List<List<UploadPicBean>> done = new ArrayList<>();
        UploadPicCallBack callBack = new UploadPicCallBack(context, null, pics, done::add);
        // reset() comes before the first answer, as for a new batch.
        callBack.reset();
        callBack.onSuccess(answer("upload3", 3));
        callBack.onSuccess(answer("upload1", 1));
        // Only two of the three pictures have answered, so nothing is reported yet.
        assertTrue(done.isEmpty());
        // The failure accounts for the third picture; the batch ends with two results, ordered 1
        // then 3, although 3 arrived first, and the trailing null cell is not counted.
        callBack.onFailure();
        assertEquals(1, done.size());
        assertEquals(2, done.get(0).size());
        assertEquals("upload1", done.get(0).get(0).getInfo().getPic_id());
        assertEquals("upload3", done.get(0).get(1).getInfo().getPic_id());
    }
}
