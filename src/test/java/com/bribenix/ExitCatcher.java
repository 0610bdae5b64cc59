/*
 * Installs a SecurityManager whose checkExit throws ExitException with the status and whose
 * checkPermission allows everything, then runs the code. It restores the previous manager in
 * finally and returns null if System.exit was never called.
 */
package com.bribenix;

import java.security.Permission;

/** Runs code that ends the process through System.exit and returns the status instead. */
@SuppressWarnings("removal")
public class ExitCatcher {
	private static class ExitException extends SecurityException {
		final int status;

		ExitException(int status) {
			this.status = status;
		}
	}

	public static Integer exitStatus(Runnable code) {
		SecurityManager previous = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				throw new ExitException(status);
			}

			@Override
			public void checkPermission(Permission perm) {
			}
		});
		try {
			code.run();
			return null;
		} catch (ExitException e) {
			return e.status;
		} finally {
			System.setSecurityManager(previous);
		}
	}
}
