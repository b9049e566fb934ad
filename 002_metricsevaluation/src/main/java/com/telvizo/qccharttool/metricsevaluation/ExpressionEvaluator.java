package com.telvizo.qccharttool.metricsevaluation;

import java.util.Stack;

/**
* <h1>Expression</h1>
*  Evaluates an infix expression, giving the final
*  result as a Double value.
*  Inputs: none.
*  Outputs: End Result of the expression.
*/
public class ExpressionEvaluator {
    /**
     * Error codes returned by toRPN, evaluateRPN and calculate; 0 means success.
     */
    private int eval_ok = 0; /* no error */
     private int eval_unbalanced = 1; /* unbalanced parenthesis */
     private int eval_invalidoperator = 2; /* expected an operator */
     private int eval_invalidoperand = 3; /*expected an operand */
     private int eval_evalerr = 4; /* internal error */
    private String rpn;
     /**
      * Holds the value of the last evaluation and stays at 0 until an evaluation reaches the end
      * of evaluateRPN.
      */
     public Double result = new Double(0);  public static String operator_mul   = "*"; /* (precedence 19) */
     public static String operator_div   = "/"; /* (precedence 19) */
     public static String operator_idiv  = "\\"; /* (precedence 19) */
     public static String operator_mod   = "%"; /* (precedence 18) */
     public static String operator_add   = "+"; /* (precedence 16) */
     public static String operator_sub   = "-"; /* (precedence 16) */
     public static String operator_xor   = "^"; /* (precedence 15) */
     public static String operator_band   = "&"; /* (precedence 15) */
     public static String operator_bor    = "|"; /* (precedence 15) */
     public static String operator_land   = "&&"; /* (precedence 14) */
     public static String operator_lor    = "||"; /* (precedence 14) */
     public static String operator_nor    = "!|"; /* (precedence 15) */
     public static String operator_nand   = "!&"; /* (precedence 15) */
     public static String operator_iseq   = "=="; /* (precedence 13) */
     public static String operator_ne    = "!="; /* (precedence 13) */
     public static String operator_shl    = "<<"; /* (precedence 17) */
     public static String operator_shr   = ">>"; /* (precedence 17) */
     public static String operator_lt   = "<"; /* (precedence 13) */
     public static String operator_gt    = ">"; /* (precedence 13) */
     public static String operator_gte    = ">="; /* (precedence 13) */
     public static String operator_lte    = "<="; /* (precedence 13) */
     /**
      * Single-character operator produced by EvaluationEngine's Abs rewrite; it has the highest
      * precedence.
      */
     public static String operator_ABS    = "\u00ea"; /* (precedence 20) */

    /**
     * Entry 0 is not an operator. Its string lists the characters operators are built from, which
     * isOperator uses to measure a candidate, so real operators start at index 1.
     */
    public static operator_t[] operators = { new operator_t("<>=!*/%+-^&|\\"+operator_ABS,-1),
        new operator_t(operator_ABS,  20),
        new operator_t(operator_mul,  19),
        new operator_t(operator_div,  19),
        new operator_t(operator_idiv, 19),
        new operator_t(operator_mod,  18),
        new operator_t(operator_shl,  17),
        new operator_t(operator_shr,  17),
        new operator_t(operator_sub,  16),
        new operator_t(operator_add,  16),
        new operator_t(operator_xor,  15),
        new operator_t(operator_band, 15),
        new operator_t(operator_bor,  15),
        new operator_t(operator_nor,  15),
        new operator_t(operator_land, 14),
        new operator_t(operator_lor,  14),
        new operator_t(operator_nand, 15),
        new operator_t(operator_iseq, 13),
        new operator_t(operator_lt,   13),
        new operator_t(operator_gt,   13),
        new operator_t(operator_gte,  13),
        new operator_t(operator_ne,   13),
        new operator_t(operator_lte,  13) };


    /* isOperator -- check if a string starts with an operator. return -1 if it
     * does not, otherwise return the operator index in the operators table.
     */
     public int isOperator(String op)
    {
    // Takes the longest run of operator characters, which must equal an entry exactly. So <= is
    // found, but a run such as *- matches nothing and returns -1.
    int i = 0;
    int oplen = 0;
     String s = operators[0].op; /* look for chars in operator list */
        for (; i < op.length() && s.indexOf(op.charAt(i)) != -1; i++)
        oplen++;

        if (oplen == 0)
    return -1; /* not found */

    s = op.substring(0, oplen);

        for (i = 1; i < operators.length; i++) /* search for operator */
            if (s.equals(operators[i].op))
        return i; /* found */

    return -1; /* not found */
    }

    /* get length of the token */
     public int getToken(String str)
    {
        int tokenLen = 0;

        // An operand is a run of letters, digits and dots. Letters pass here but fail
        // Double.parseDouble in evaluateRPN with code 3.
        for (int i = 0; i < str.length() && (Character.isLetterOrDigit(str.charAt(i)) || str.charAt(i)=='.'); i++)
            tokenLen++;

    return tokenLen;
    }

    /* convert the infix expression to reverse-polish notation */
     public int toRPN(String exp)
    {
     Stack<String> st = new Stack<String>();
     String token = null;
     String topToken = null;
     String SEP = " ";
     String EMPTY = "";

     rpn = "";

     l1: for (int i = 0; i < exp.length(); i++) {

            char c = exp.charAt(i);

            if (Character.isWhitespace(c))
                continue;

            if (c == '(') {
                st.push(EMPTY+c);
            } else if (c == ')') {
                while (!st.empty()) {
                    topToken = st.peek();
                    st.pop();
                    if (topToken.equals("(")) {
                        continue l1;
                    } else {
                        rpn = rpn + SEP + topToken;
                    }
                }
                // A ')' with no matching '(' left on the stack.
                return eval_unbalanced;
            } else {
                int idx, tokenLen;

                /* check if it's an operator */
                idx = isOperator(exp.substring(i));
                int precedence = 0, topPrecedence = 0;

                if (idx >= 0) {
                    /* pad a zero operand for unary operators */
                    boolean isUnary = rpn.length() == 0 || isOperator(token) > 0;
                    if (isUnary) {
                        rpn = rpn + SEP + "0";
                    }

                    precedence = operators[idx].precedence;

                    tokenLen = String.valueOf(operators[idx].op).length();

                    token = exp.substring(i, i+tokenLen);
                    // Skips the rest of the operator; the loop's own i++ supplies the last step.
                    i += tokenLen - 1;

                    while (true) {
                        if (!st.empty()) {
                            topToken = st.peek();
                            if ((idx = isOperator(topToken)) < 0)
                                topPrecedence = 1;
                            else
                                topPrecedence = operators[idx].precedence;
                        }
                        // Stacked operators of equal or higher precedence are output first, so
                        // equal precedence groups left to right: 8-3-2 gives 8 3 - 2 -, which is
                        // 3. A unary operator takes only the operand that follows it and pops
                        // nothing.
                        if (isUnary || st.empty() || st.peek().equals("(") || precedence > topPrecedence) {
                            st.push(token);
                            break;
                        } else {
                            st.pop();
                            rpn = rpn + SEP + topToken;
                        }
                    }
                } else {
                    /* it's not a parenthesis or operator, check if it's an operand */
                    tokenLen = getToken(exp.substring(i));
                    if (tokenLen == 0)
                        return eval_invalidoperand;
                    token = exp.substring(i, i+tokenLen);
                    rpn = rpn + SEP + token;
                    i += tokenLen - 1;
                }
            }
        }

        while (!st.empty()) {
            topToken = st.peek();
            st.pop();
            // A '(' that was never closed.
            if (topToken.equals("("))
                return eval_unbalanced;
            rpn = rpn + SEP + topToken;
        }

    return eval_ok;
    }


    /* reverse-polish notation evaluator */
     public int evaluateRPN()
    {
     Stack<Double> st = new Stack<Double>();
     double r = 0;

     // rpn holds space-separated numbers and operators. Every operator, ABS included, pops two
     // values.
     for (int i = 0; i < rpn.length(); i++) {
            char c = rpn.charAt(i);

            /* skip white space */
            if (Character.isWhitespace(c))
                continue;

            int idx = isOperator(rpn.substring(i));

            /* it's not an operator, put value in the stack */
            if (idx < 0) {
                int tokenLen = getToken(rpn.substring(i));
                String str = rpn.substring(i, i+tokenLen);

                                try {
                                        r = Double.parseDouble(str);
                                } catch (Exception e) {
                                        return eval_invalidoperand;

                                }

                st.push(r);
                i += tokenLen - 1;
            } else {
                /* it's an operator, pop two operands and perform calculations */
                double op1, op2;
                int tokenLen;

                // An operator with only one value on the stack gives code 1. With none, peek
                // throws EmptyStackException, which calculate catches.
                op2 = st.peek();st.pop();
                if (st.empty())
                    return eval_unbalanced;

                op1 = st.peek();st.pop();

                tokenLen = String.valueOf(operators[idx].op).length();

                String token = rpn.substring(i, i+tokenLen);
                i += tokenLen - 1;

                // %, the bitwise and the shift operators truncate both operands to int. \\ divides
                // and then truncates toward zero.
                if (token.equals(operator_mul))
                    r = op1 * op2;
                else if (token.equals(operator_idiv))
                    r = (int)(op1 / op2);
                else if (token.equals(operator_div))
                    r = op1 / op2;
                else if (token.equals(operator_mod))
                    r = (int)op1 % (int)op2;
                else if (token.equals(operator_add))
                    r = op1 + op2;
                else if (token.equals(operator_sub))
                    r = op1 - op2;
                else if (token.equals(operator_band))
                    r = (int)op1 & (int)op2;
                else if (token.equals(operator_bor))
                    r = (int)op1 | (int)op2;
                else if (token.equals(operator_xor))
                    r = (int)op1 ^ (int)op2;
                else if (token.equals(operator_nor))
                    r = ~((int)op1 | (int)op2);
                else if (token.equals(operator_nand))
                    r = ~((int)op1 & (int)op2);
                else if (token.equals(operator_land))
                    r = (op1 != 0 && op2 != 0) ? 1 : 0;
                else if (token.equals(operator_lor))
                    r = (op1 != 0 || op2 != 0) ? 1 : 0;
                else if (token.equals(operator_iseq)){
                	// Comparison operators yield an operand, not a truth value. == and != return
                	// op1 when the test holds, else op2. < and <= return the smaller operand, >
                	// and >= the larger, which EvaluationEngine's Min and Max rewrites rely on.
                	if(op1 == op2){
                    	r = op1;
                    }else{
                    	r = op2;
                    }
                }
                else if (token.equals(operator_ne)){
                	if(op1 != op2){
                		r = op1;
                    }else{
                    	r = op2;
                    }
                }
                else if (token.equals(operator_shl))
                    r = (int)op1 << (int)op2;
                else if (token.equals(operator_shr))
                    r = (int)op1 >> (int)op2;
                else if (token.equals(operator_lt)){
                	if(op1 < op2){
                		r = op1;
                    }else{
                    	r = op2;
                    }
                }
                else if (token.equals(operator_lte)){
                	if(op1 <= op2){
                		r = op1;
                    }else{
                    	r = op2;
                    }
                }
                else if (token.equals(operator_gt)){
                	if(op1 > op2){
                		r = op1;
                    }else{
                    	r = op2;
                    }
                }
                else if (token.equals(operator_gte)){
                	if(op1 >= op2){
                		r = op1;
                    }else{
                    	r = op2;
                    }
                }
                 else if (token.equals(operator_ABS))
                    if (op2 < 0) {
                            // ABS ignores op1, the 0 placed in front of it by the Abs rewrite or
                            // by unary padding.
                            r = -op2;
                    } else {
                            r = op2;
                    }
                st.push(r);
            }
        }
        // Exactly one value must remain, or code 4 is returned even though result is already set.
        // For an empty expression peek throws, calculate catches it, and result keeps its previous
        // value.
        result = st.peek();st.pop();
        if (!st.empty()) return eval_evalerr;

        return eval_ok;
    }


    /* full infix expression evaluator (parser --> reverse polish notation --> evaluator) */
     public int calculate(String expr)
    {
    // A RuntimeException inside toRPN or evaluateRPN (a modulo by zero, an empty expression)
    // returns 4. Exceptions are swallowed, not rethrown.
    int err = eval_evalerr;
    rpn = new String();

        try {
            if ((err = toRPN(expr)) != eval_ok)
                return err;
            err = evaluateRPN();
        } catch (RuntimeException e) {
            err = eval_evalerr;
        }

    return err;
    }

    /* evaluates the expression and returns the error code, the value is kept in result */
     public int calculateLong(String expr)
    {
    	return calculate(expr);
    }

     // Same as calculateLong: evaluates the expression and returns the error code
     public int calculateDouble(String expr)
     {
     	// Same as calculateLong; the value is read from result.
     	return calculate(expr);
     }

}
