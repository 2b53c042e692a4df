/*
 * Builds one Spring context on first use from every config/applicationContext-*.xml on the
 * classpath and returns beans from it by name.
 */
package velmevex.wolf.util;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class WolfSpringContext {

	private static ApplicationContext ctx = null;
	
	/***
	 * 根据beanName获取spring容器中的bean。
	 * @param beanName
	 * @return
	 */
	public static Object getBean(String beanName) {
		return getSpringContext().getBean(beanName);
	}

	public static synchronized ApplicationContext getSpringContext() {
		if (ctx == null) {
			try {
				ctx = new ClassPathXmlApplicationContext(
						"config/applicationContext-*.xml");
				System.out.println("spring容器启动成功。");
			} catch (Exception e) {
				e.printStackTrace();
				System.out.println("spring容器启动失败。");
				// ctx stays null after a failure, so the next call tries to start the container
				// again.
				throw new IllegalStateException("spring容器启动失败。", e);
			}
		}
		return ctx;
	}

}
