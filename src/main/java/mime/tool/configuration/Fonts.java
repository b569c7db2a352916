/*
 * Lists three font choices, each constant overriding toString to return its fixed name.
 */
package mime.tool.configuration;

enum Fonts {
	Helvetica {
			public String toString(){ return "Helvetica"; }
	},
	
	Times {
		public String toString(){ return "Times"; }
	}, 
	
	Courrier {
		public String toString(){ return "Courrier"; }
	};
}
