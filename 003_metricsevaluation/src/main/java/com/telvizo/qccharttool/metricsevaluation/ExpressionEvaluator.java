package com.telvizo.qccharttool.metricsevaluation;

import java.util.Stack;

/**
 * Stack based calculator which can handle () for arithmetic and logic operations.
 */

public class ExpressionEvaluator {
  /**
   * Status codes returned by toRPN, evaluateRPN and calculate.
   */
  private static int eval_ok = 0,
                     eval_unbalanced = 1,
	             eval_invalidoperand = 3,
		     eval_evalerr = 4;

   private String rpn;
   /**
    * Holds the last computed value. calculate does not reset it, so after a failure (a non-zero
    * status) it keeps the previous value, 0.0 on a new instance.
    */
   public Double result = 0.0;

   /*
      Operator definition:
      Token, Precedence (higher precedence will be executed first)
    */
   public static final String operator_mul="*";
   public static final String operator_div="/";
   public static final String operator_idiv="\\";
   public static final String operator_mod="%";
   public static final String operator_add="+";
   public static final String operator_sub="-";
   public static final String operator_xor="^";
   public static final String operator_band="&";
   public static final String operator_bor="|";
   public static final String operator_land="&&";
   public static final String operator_lor="||";
   public static final String operator_nor="!|";
   public static final String operator_nand="!&";
   public static final String operator_iseq="==";
   public static final String operator_ne="!=";
   public static final String operator_shl="<<";
   public static final String operator_shr=">>";
   public static final String operator_lt="<";
   public static final String operator_gt=">";
   public static final String operator_gte=">=";
   public static final String operator_lte="<=";
   public static final String operator_ABS="\ufffd";
   
   /**
    * Entry 0 is not an operator: it lists every character that can form one, and isOperator
    * matches only from index 1. Higher precedence binds tighter.
    */
   public static operator_t operators[] =
   {
      new operator_t("<>=!*/%+-^&|\\"+operator_ABS,-1),
      new operator_t(operator_ABS,20),
      new operator_t(operator_mul,19),
      new operator_t(operator_div,19),
      new operator_t(operator_idiv,19),
      new operator_t(operator_mod,18),
      new operator_t(operator_shl,17),
      new operator_t(operator_shr,17),
      new operator_t(operator_sub,16),
      new operator_t(operator_add,16),
      new operator_t(operator_xor,15),
      new operator_t(operator_band,15),
      new operator_t(operator_bor,15),
      new operator_t(operator_nor,15),
      new operator_t(operator_land,14),
      new operator_t(operator_lor,14),
      new operator_t(operator_nand,15),
      new operator_t(operator_iseq,13),
      new operator_t(operator_lt,13),
      new operator_t(operator_gt,13),
      new operator_t(operator_gte,13),
      new operator_t(operator_ne,13),
      new operator_t(operator_lte,13)
   };

   //oplen: how many characters constitute operator
   public int isOperator(String op)
   {
      int i, oplen = 0;
      String s = operators[0].op;

      // The whole run of consecutive operator characters must match one entry exactly. Example:
      // "<=5" yields lte, but "*-3" reads "*-", matches nothing and returns -1, so adjacent
      // operators need whitespace between them.
      for (i = 0; i < op.length(); i++)
      {
         if (s.indexOf(op.charAt(i)) != -1)
            oplen++;
         else
            break;
      }

      //if oplen is 0, then the leading letter op[0] is not operator at all
      if (oplen == 0) return -1;

      s = op.substring(0, oplen);
      for (i = 1; i < operators.length; i++)
      {
         if (s.equals(operators[i].op))
            return i;
      }
      return -1;
   }

   /*
   	Return length the pure token starting from str. For example:
   	Token starting with an alphabet: "mouse123,"  --> 8
   	Token starting with a digit: "12.123457," --> 9
    Operator:    "+123"  --> 0. This function return 0 because the 1st char is not alphanumeric
    	To parse operators, use isOperator() instead.
     	
   */
    public int getToken(String str)
	{		
		int i,tokenLen=0;
		
		for (i=0; i<str.length(); i++)
		{
			if (!Character.isLetterOrDigit(str.charAt(i)))
			{
                if (str.charAt(i) != '.')
                    break;
			}
            
            tokenLen++;
		}

		return tokenLen;
	}

   /*
      Function toRPN: Convert input expression from INFIX (normal way like 1+2/(3-4)) to
      RPN (Reverse Polish Notation)

      Return: 0 if success, <> 0 if fail
   */
   public int toRPN(String exp)
   {
	int i,idx;
	Stack<String> st = new Stack<String>();
	String token = null, topToken = null,SEP = " ", EMPTY="";   
	
	/* token: to store a token (number, operator, function etc.)
	   topToken: to store token fetched from top op the stack, used to compare with current token
	   Some special strings which is frequently seen in the code
	 */

   rpn = "";

	for (i=0; i<exp.length(); i++)
	{
	   char c = exp.charAt(i);

		if (Character.isWhitespace(c))
			continue;

		if (c=='(')
	           st.push(EMPTY+c); //Stack.push() only works with object, so cast `c' into string by concatenate it with `EMPTY'
		else
		   if (c == ')')
		   {
			   boolean matched = false;
			   while (!st.empty())
			   {
				topToken = st.peek();
				st.pop();
				if (topToken.equals("("))
				{
					matched = true;
					break;
				}
				rpn = rpn + SEP + topToken;
			   }
			   if (!matched)
				   return eval_unbalanced;

		   }
           else
           {
              idx = isOperator(exp.substring(i));
              if (idx >= 0) //if this token is an operator
              {
                 //Add 0 before operator - sign if current value is empty or previous token is operator
                 //rpn.length(): variable to store rpn is empty or not
                 //isOperator(token): previous token is an operator (only 1st token has token = null)
                boolean isUnary = rpn.length() == 0 || isOperator(token) > 0;
                if (isUnary)
                {
                   rpn = rpn + SEP + "0";
                }

                int precedence = operators[idx].precedence;
                int tokenLen;
                int topPrecedence = 0;

                tokenLen = String.valueOf(operators[idx].op).length();
                token = exp.substring(i,i+tokenLen);
                // Skips the rest of a multi-character operator; the loop adds the final 1.
                i = i + tokenLen - 1;

                //Pop operator preceding with token which has higher precedence; a unary operator
                //takes only the operand that follows it, so it pops nothing
                while (!isUnary && !st.empty())
		   {
			topToken = st.peek(); //token = top of ops stack

                     //Get operator's precedence
                     idx = isOperator(topToken);

                     //If the top token is not operator, precedence of `topToken' will be lowest
                     if (idx < 0)
                        topPrecedence = 1;
                     else
	 		        {
                        topPrecedence = operators[idx].precedence;
		        }

		        if (st.empty() || st.peek().equals("("))
			        		break;

			   // Keep pop the items from stack and display as result while they have precedence higher than current token
                if (precedence > topPrecedence)
                {
                   break;
                }

			   st.pop();
			   rpn = rpn + SEP + topToken;
		   }

                st.push(token);
          }
		   else
		   {
			int tokenLen = getToken(exp.substring(i));
			// Any other character, such as a leftover '#', is an invalid operand.
			if (tokenLen==0)
				return eval_invalidoperand;
			token = exp.substring(i,i+tokenLen);
                    rpn = rpn + SEP + token;
                    i = i + tokenLen - 1;
          }
       }
   }

   // A '(' still on the stack was never closed.
   while (!st.empty())
   {
      topToken = (String)	st.peek();
      st.pop();
      if (topToken.equals("("))
         return eval_unbalanced;
      rpn = rpn + SEP + topToken;
   }

   return eval_ok;
   }

   /*
     evaluateRPN: evaluate expression in RPN form and store the value in field `result'
   */

   public int evaluateRPN()
   {
      int i;
    Stack<Double> st = new Stack<Double>();
	double r = 0;

	for (i=0; i<rpn.length(); i++)
	{
	   char c = rpn.charAt(i);

	   if (Character.isWhitespace(c))
	      continue;

           int idx = isOperator(rpn.substring(i));
           if (idx < 0) //this token is a number
           {
              int tokenLen = getToken(rpn.substring(i));
              String token = rpn.substring(i,i+tokenLen);
              try {
                 // Column names that reach this point as letters fail to parse and make the whole
                 // expression invalid.
                 r = Double.parseDouble(token);
              }
              catch(Exception e) {
                return eval_invalidoperand;
              }

              st.push(r);
              i = i + tokenLen - 1;   //Because i will be plus 1 at the end of `for' loop
           }
           else //this token is an operator
           {
              // Operands come off in reverse, so op2 is the right-hand one. An empty stack here
              // throws EmptyStackException, which calculate catches.
              double op2 = st.peek(); st.pop();
              if (st.empty()) return eval_unbalanced;
              double op1 = st.peek(); st.pop();

              int tokenLen = String.valueOf(operators[idx].op).length();
              String token = rpn.substring(i,i+tokenLen);
              i = i + tokenLen - 1;

                // Comparison operators return an operand, not a truth value: '<' keeps the smaller
                // and '>' the larger, which the Min and Max rewrite relies on.
                if (token.equals(operator_mul))
                   r = op1 * op2;
				else if (token.equals(operator_idiv))
				{
					// Truncates toward zero: 7\2 gives 3, -7\2 gives -3. Modulo, bitwise and shift
					// operators also truncate both operands to int first.
					r = (int) (op1 / op2);
				}
                   else if (token.equals(operator_div))
                      r = op1 / op2;
    		    else if (token.equals(operator_mod))
        			r = (int) op1 % (int) op2;
        	    else if (token.equals(operator_add))
        		    r = op1 + op2;
        	    else if (token.equals(operator_sub))
    	 		    r = op1 - op2;
      		    else if (token.equals(operator_band))
      		        r = (int) op1 & (int) op2;
      		    else if (token.equals(operator_bor))
	      	 	    r = (int) op1 | (int) op2;
	   	        else if (token.equals(operator_xor))
	   	            r = (int) op1 ^ (int) op2;
	   	        else if (token.equals(operator_nor))
	   	            r = ~ ((int) op1 | (int) op2);
	   	        else if (token.equals(operator_nand))
	   		            r = ~((int) op1 & (int) op2);
	   	        else if (token.equals(operator_land))
	   	            r = (op1 != 0 && op2 != 0) ? 1 : 0;
	   	        else if (token.equals(operator_lor))
	   	            r = (op1 != 0 || op2 != 0) ? 1 : 0;
	   	        else if (token.equals(operator_iseq))
	                    if (Math.abs(op1 - op2) == 0)
	                        r = op1;
                        else
                            r = op2;
                    else if (token.equals(operator_ne))
                        if (Math.abs(op1 - op2) != 0)
                            r = op1;
                        else
                            r = op2;
                    else if (token.equals(operator_shl))
                        r = (int) op1 << (int) op2;
                    else if (token.equals(operator_shr))
                        r = (int) op1 >> (int) op2;
                    else if (token.equals(operator_lt))
                        if (op1<op2)
                            r = op1;
                        else
                            r = op2;
                    else if (token.equals(operator_lte))
                        if (op1<=op2)
                            r = op1;
                        else
                            r = op2;
                    else if (token.equals(operator_gt))
                        if (op1>op2)
                            r = op1;
                        else
                            r = op2;
                    else if (token.equals(operator_gte))
                        if (op1>=op2)
                            r = op1;
                        else
                            r = op2;

                    else if (token.equals(operator_ABS))
                    {
                    	// Only op2 is used, but a left operand must still be on the stack, hence
                    	// the 0 that expressionMakeReady puts before it.
                    	if(op2<0)
                    		r= (0 - op2);
                    	else
                    	{
                    		r=op2;
                    	}
                    }
                    st.push(r);
      		 }
    	}
    	// result is stored before the leftover check, so an expression leaving extra values still
    	// sets it. An empty expression leaves the stack empty, and peek throws; calculate reports
    	// that as an evaluation error.
    	result = st.peek();
        st.pop();
        if (!st.empty())
      		return eval_evalerr;
    	return eval_ok;
    }

   /*
      calculate: Receive an expression and output result
   */

   public int calculate(String expr)
   {
      int err = eval_evalerr;
      rpn="";
      try {
         if ((err = toRPN(expr)) != eval_ok) return err;
         err = evaluateRPN();
      }
      catch(RuntimeException e) {
         // e.g. a modulo by zero or an empty expression
         err = eval_evalerr;
      }
      return err;
   }

    /**
     * Both variants evaluate in double. The return value is the status code, and the number is in
     * result.
     */
    public int calculateLong(String expr)
   {
       return calculate(expr);
   }
   
   public int calculateDouble(String expr)
   {
       return calculate(expr);
   }
}
