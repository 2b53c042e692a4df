/*
 * Sends one text message on a handler context's channel: the text is converted by
 * CharacterSetToolkit.toUnicode, turned into bytes and written, and the pipeline's prepender adds
 * its length. An unwritable channel is closed instead and a null context only logged; both return
 * null rather than a write future.
 */
package com.velmevex.wpush;

import android.util.Log;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelHandlerContext;

public class NettyDispose{
	   /**
     * 通过通道发送数据，通道不可写时关闭通道
     * */
	public static ChannelFuture sendWrite(ChannelHandlerContext ctx,final Object sendObj) throws Exception{
		ChannelFuture cf =null;
		if(ctx!=null){
			Channel channel=ctx.getChannel();
			boolean retBool=channel.isWritable();
			if(retBool==true){
				String sendStr= CharacterSetToolkit.toUnicode(String.valueOf(sendObj),true);
				//将字符串编码成CUnicode
				ChannelBuffer buffer = ChannelBuffers.buffer(sendStr.length());
				buffer.writeBytes(sendStr.getBytes());
				cf = channel.write(buffer);
				buffer.clear();//最后清除内存中缓存


				Log.i("ChannelFuture:",""+sendObj);
			}else{
				channel.close();
			}
		}else{
			Log.i("ChannelFuture:","ChannelHandlerContext==null");
		}
		return cf;
	}

}
